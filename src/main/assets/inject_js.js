window.nativeDevice = {
  model: "deviceModel",
  name: "deviceName",
  systemVersion: "sysVersion",
  type: "phoneOrTablet",
  applicationVersion: "appVersionbuild_version"
};
