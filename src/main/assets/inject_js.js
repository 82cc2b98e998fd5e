window.nativeDevice = {
  model: "deviceModel",
  name: "deviceName",
  systemVersion: "sysVersion",
  type: "phoneOrTablet",
  appVersion: "appVersionbuild_version"
};
