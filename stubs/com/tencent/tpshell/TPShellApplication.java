// Stand-in for the protection shell's Application (a host runtime, not served by a registry):
// a plain Application.
package com.tencent.tpshell;

import android.app.Application;

public class TPShellApplication extends Application {
}
