window.demoCommon = {version: 1};
