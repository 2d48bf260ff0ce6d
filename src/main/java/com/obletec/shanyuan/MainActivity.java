package com.obletec.shanyuan;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.zackratos.ultimatebarx.ultimatebarx.java.UltimateBarX;

/**
 * Both bars are set up before super.onCreate. Content is laid out under the status bar (fitWindow
 * false), while the navigation bar keeps its own space (fitWindow true).
 */
public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "shanyuan";
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}, built with the util class {@link
   * DefaultReactActivityDelegate}.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new DefaultReactActivityDelegate(
      this,
      getMainComponentName(),
      // If you opted-in for the New Architecture, we enable the Fabric Renderer.
      DefaultNewArchitectureEntryPoint.getFabricEnabled() // fabricEnabled
    );
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // 设置浅色状态（黑色字体）
    UltimateBarX.statusBar(this)
      .fitWindow(false)
      .light(true)  // 浅色状态（黑色字体）
      .transparent()
      .apply();

    // 设置导航栏
    UltimateBarX.navigationBar(this)
      .fitWindow(true)
      .light(true)      // 设置为 true，导航栏图标为深色
      .transparent()    // 透明背景
      .apply();
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // This runs on every focus change, gained or lost, because hasFocus is not checked.
    StatusBarUtil.NavigationBarStatusBar(this, true);
  }
}
