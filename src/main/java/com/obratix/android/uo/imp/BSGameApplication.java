/*
 * Runs the shell application's startup first, then loads the game configuration from the manifest.
 */
package com.obratix.android.uo.imp;

import com.obratix.android.uo.BSGameInfo;
import com.tencent.tpshell.TPShellApplication;

public class BSGameApplication extends TPShellApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        //读取 Manifest 中的配置信息
        BSGameInfo.loadFromManifest(this);
    }
}
