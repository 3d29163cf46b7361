package com.meta.game;

import android.app.Activity;
import android.os.Bundle;

import com.meta.HealthReminder;
import com.meta.HookAd;
import com.meta.Privacy;
import com.meta.SysManager;
import com.zenbevio.exit.ExitGuard;

/**
 * Stand-in for the game engine's activity, which is not rebuilt here. At start it makes the calls
 * that the game's scripts make, and draws nothing of its own.
 */
public class EngineActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysManager.getInstance().init(this);
        HookAd.getInstance().init(getApplication());
        Privacy.getInstance().init(this);
        Privacy.getInstance().createPrivacyView();
        HealthReminder.getInstance().init(this);
        HealthReminder.getInstance().createHealthTip();
        ExitGuard.setup(this);
    }
}
