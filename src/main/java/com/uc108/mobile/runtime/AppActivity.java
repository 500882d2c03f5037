package com.uc108.mobile.runtime;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's engine activity.
 */
public class AppActivity extends Cocos2dxActivity {
}
