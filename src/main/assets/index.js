// The page's router, as the native code calls it: window.router_path_history keeps the visited
// paths; window.react_portal_root.router.push shows a path.
(function () {
  var history = [];
  var current = "/partners/video";

  function render() {
    var page = document.getElementById("page");
    if (page) { page.textContent = current; }
  }

  window.router_path_history = {
    length: function () { return history.length; },
    back: function () { return history.length > 0 ? history.pop() : current; }
  };

  window.react_portal_root = {
    router: {
      push: function (path) {
        if (path !== current) { history.push(current); }
        current = path;
        render();
      }
    }
  };

  // Signing in stores the contact id under the key the app reads.
  window.cbnSignIn = function (contactId) {
    localStorage.setItem("/CBNFamily/userData/cbnContactId", contactId);
  };
  window.cbnSignOut = function () {
    localStorage.removeItem("/CBNFamily/userData/cbnContactId");
  };

  document.addEventListener("DOMContentLoaded", render);
})();
