/*
 * Registers eight activity classes in the ARouter route table under the "com" group: when the
 * router loads this group, loadInto fills the shared atlas map with one RouteMeta per path string.
 * Each entry maps a path key to its activity class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.rallarex.passportreader.activtiy.AboutActivity;
import com.rallarex.passportreader.activtiy.BaseActivity;
import com.rallarex.passportreader.activtiy.CameraActivity;
import com.rallarex.passportreader.activtiy.FeedBackActivity;
import com.rallarex.passportreader.activtiy.MainActivity;
import com.rallarex.passportreader.activtiy.SetActivity;
import com.rallarex.passportreader.activtiy.ShowResultActivity;
import com.rallarex.passportreader.activtiy.WelcomeActivity;

import java.util.Map;

/**
 * Implements IRouteGroup, so the router can call loadInto once for this group to add its routes.
 */
public class ARouter$$Group$$com implements IRouteGroup {
  /**
   * Each call to put replaces any entry already stored under the same key, so a repeated path
   * would keep only the last class.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps mixed case but the path stored in RouteMeta is lowercased, so a lookup in
    // atlas must match the mixed-case key exactly; the null argument gives the route no
    // parameter-type map.
    atlas.put("/com/rallarex/passportreader/AboutActivity", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/com/rallarex/passportreader/aboutactivity", "com", null, -1, -2147483648));
    atlas.put("/com/rallarex/passportreader/BaseActivity", RouteMeta.build(RouteType.ACTIVITY, BaseActivity.class, "/com/rallarex/passportreader/baseactivity", "com", null, -1, -2147483648));
    atlas.put("/com/rallarex/passportreader/CameraActivity", RouteMeta.build(RouteType.ACTIVITY, CameraActivity.class, "/com/rallarex/passportreader/cameraactivity", "com", null, -1, -2147483648));
    atlas.put("/com/rallarex/passportreader/FeedBackActivity", RouteMeta.build(RouteType.ACTIVITY, FeedBackActivity.class, "/com/rallarex/passportreader/feedbackactivity", "com", null, -1, -2147483648));
    atlas.put("/com/rallarex/passportreader/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/com/rallarex/passportreader/mainactivity", "com", null, -1, -2147483648));
    atlas.put("/com/rallarex/passportreader/SetActivity", RouteMeta.build(RouteType.ACTIVITY, SetActivity.class, "/com/rallarex/passportreader/setactivity", "com", null, -1, -2147483648));
    atlas.put("/com/rallarex/passportreader/ShowResultActivity", RouteMeta.build(RouteType.ACTIVITY, ShowResultActivity.class, "/com/rallarex/passportreader/showresultactivity", "com", null, -1, -2147483648));
    // The last two arguments, -1 and -2147483648, are the same in all eight entries.
    atlas.put("/com/rallarex/passportreader/WelcomeActivity", RouteMeta.build(RouteType.ACTIVITY, WelcomeActivity.class, "/com/rallarex/passportreader/welcomeactivity", "com", null, -1, -2147483648));
  }
}
