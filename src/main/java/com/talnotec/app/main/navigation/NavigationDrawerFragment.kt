package com.talnotec.app.main.navigation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.talnotec.app.R
import com.talnotec.app.main.widget.DrawerLayoutWithSwipeControl
import com.talnotec.app.utility.Utils
import java.util.HashMap

/**
 * Main responsibilities are:
 * 1, controlling the drawer layout
 * 2, initialising, storing, and updating menu items
 * 3, handling user clicks in menu items
 */

class NavigationDrawerFragment : Fragment(), NavigationDrawerView {

  /**
   * Bound by ButterKnife in onCreateView. Its row 0 is the adapter's header, because
   * HEADER_POSITION is passed to the adapter, so menu item i appears at row i + 1.
   */
  @BindView(R.id.right_drawer_list_home_feed) lateinit var navigationDrawerList : ListView
  /**
   * Filled in onCreateView with only the enabled items, in the order given to listOfNotNull.
   * findItemIndex and the adapter's row numbers depend on that order.
   */
  internal lateinit var menuItems : List<MenuItem>

  private lateinit var navigationDrawerAdapter : NavigationDrawerAdapter
  private lateinit var navigationDrawerPresenter : NavigationDrawerPresenterContract
  /**
   * Keyed by menu item id, the fourth MenuItem argument, and holding icon string resource ids. It
   * is filled in onCreateView.
   */
  private val navItemsToIconsMap = HashMap<Int, Int>()
  /**
   * Keyed by the same menu item ids as navItemsToIconsMap, but holding title string resource ids.
   */
  private val navItemsToTitlesMap = HashMap<Int, Int>()
  /**
   * A single listener instance. setUp registers it with the drawer layout, and the close button
   * and item clicks use it to open and close the drawer.
   */
  private val drawerLayoutToggle = DrawerLayoutToggle()
  /**
   * Assigned only in setUp. Until setUp runs, any method that reads it throws
   * UninitializedPropertyAccessException, including isNavigationDrawerOpen, lockDrawer and the
   * toggle methods.
   */
  internal lateinit var drawerLayout : DrawerLayoutWithSwipeControl
  private lateinit var toolbarView : ToolbarView
  internal lateinit var navDrawerView : View
  private var navigationBridge : NavigationBridge? = null

  /**
   * Creates the presenter and casts the host to NavigationBridge. A host that does not implement
   * NavigationBridge makes the cast throw ClassCastException.
   */
  override fun onAttach(context : Context) {
    super.onAttach(context)
    initPresenter()
    bindToActivity()
  }

  /**
   * Does the same setup as the Context overload, for the Activity-based attach callback.
   */
  override fun onAttach(activity : Activity) {
    super.onAttach(activity)
    initPresenter()
    bindToActivity()
  }

  /**
   * The order matters here. menuItems must be built before the adapter, because the adapter gets
   * the titles and icons derived from that list.
   */
  override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
    val root = inflater.inflate(R.layout.navigation_drawer_fragment, container, false)

    if (root != null) {
      ButterKnife.bind(this, root)
    }

    initNavigationSectionsToIconsMap()
    initNavigationSectionsToTitlesMap()
    menuItems = menuItems()
    // The close button calls toggleDrawer with no argument, so the default closure is stored as
    // the pending close callback.
    navigationDrawerAdapter = NavigationDrawerAdapter(activity as Context, menuItemsTitles(), menuItemsIcons(), object : NavigationDrawerAdapter.OnCloseButtonClicked {
      override fun closeButtonClicked() {
        drawerLayoutToggle.toggleDrawer()
      }
    }, NavigationDrawerFragment.HEADER_POSITION)
    navigationDrawerList.adapter = navigationDrawerAdapter

    // position is the raw list row, header included, and is passed on unchanged.
    navigationDrawerList.onItemClickListener = object : AdapterView.OnItemClickListener {
      override fun onItemClick(adapterView : AdapterView<*>?, clickedView : View?, position : Int, id : Long) {
        onItemSelected(position)
      }
    }
    return root
  }

  /**
   * Toggles the drawer and stores a closure for this position. The closure runs in onDrawerClosed,
   * so any action it takes waits until the drawer has finished closing. If the drawer was closed,
   * it opens instead, and the closure waits for the next close.
   */
  private fun onItemSelected(position : Int) {
    drawerLayoutToggle.toggleDrawer(NavigationDrawerFragmentOnItemSelectedClosure(this, position))
  }

  internal fun navigateTo(menuItem : MenuItem) {
    // Does nothing when the fragment is detached and activity is null.
    activity?.let { NavigationRouter.routeTo(menuItem.uri, openUrlInApp = true, activity = it) }
  }

  override fun onResume() {
    super.onResume()
    // The count is requested again on every resume while attached. This brings back updates that
    // onStop's unSubscribe cut off.
    if (activity != null) {
      navigationDrawerPresenter.getNotificationsCount()
    }
  }

  override fun onStop() {
    super.onStop()
    navigationDrawerPresenter.unSubscribe()
  }

  private fun initPresenter() {
    navigationDrawerPresenter = NavigationDrawerPresenter(this)
  }

  private fun bindToActivity() {
    navigationBridge = activity as NavigationBridge
  }

  private fun menuItemsTitles(): List<String> {
    return menuItems.map { it.title }
  }

  private fun menuItemsIcons(): List<String> {
    return menuItems.map { it.icon }
  }

  /**
   * Each item is created only when its boolean resource is true. The list order follows
   * listOfNotNull, not the ids. For example, fan wall (id 13) comes second, and settings (id 8)
   * comes after the URL items (ids 10 and 11). If home is hidden, fan wall or the next enabled
   * item takes index 0.
   */
  private fun menuItems(): List<MenuItem> {
    val resources = resources
    val itemHome = if (resources.getBoolean(R.bool.show_item_home)) {
        MenuItem(resources.getString(R.string.item_home), resources.getString(R.string.nav_icon_font_home), resources.getString(R.string.uri_item_home), 0)
      } else null
    val itemFanWall = if (resources.getBoolean(R.bool.show_item_fan_wall)) {
        MenuItem(resources.getString(R.string.item_fan_wall), resources.getString(R.string.nav_icon_font_fan_wall), resources.getString(R.string.uri_item_fan_wall), 13)
      } else null
    val itemNotifications = if (resources.getBoolean(R.bool.show_item_notifications)) {
      MenuItem(resources.getString(R.string.item_notifications), resources.getString(R.string.nav_icon_font_notification), resources.getString(R.string.uri_item_notifications), 1)
    } else null
    val itemLiveBroadcast = if (resources.getBoolean(R.bool.show_item_live_broadcast)) {
      MenuItem(resources.getString(R.string.item_live_broadcast), resources.getString(R.string.nav_icon_font_live_broadcast), resources.getString(R.string.uri_item_live_broadcast), 2)
    } else null
    val itemLiveArchives = if (resources.getBoolean(R.bool.show_item_live_archives)) {
      MenuItem(resources.getString(R.string.item_live_archives), resources.getString(R.string.nav_icon_font_live_archives), resources.getString(R.string.uri_item_live_archives), 3)
    } else null
    val itemGigsTickets = if (resources.getBoolean(R.bool.show_item_gigs_tickets)) {
      MenuItem(resources.getString(R.string.item_gigs_tickets), resources.getString(R.string.nav_icon_font_tickets), resources.getString(R.string.uri_item_gigs_tickets), 4)
    } else null
    val itemPhotos = if (resources.getBoolean(R.bool.show_item_photos)) {
      MenuItem(resources.getString(R.string.item_photos), resources.getString(R.string.nav_icon_font_photos), resources.getString(R.string.uri_item_photos), 5)
    } else null
    val itemVideos = if (resources.getBoolean(R.bool.show_item_videos)) {
      MenuItem(resources.getString(R.string.item_videos), resources.getString(R.string.nav_icon_font_videos), resources.getString(R.string.uri_item_videos), 6)
    } else null
    val itemMusic = if (resources.getBoolean(R.bool.show_item_music)) {
      MenuItem(resources.getString(R.string.item_music), resources.getString(R.string.nav_icon_font_music), resources.getString(R.string.uri_item_music), 7)
    } else null
    val itemUrl1 = if (resources.getBoolean(R.bool.show_item_url_1)) {
      MenuItem(resources.getString(R.string.item_url_1), resources.getString(R.string.nav_icon_font_url_1), resources.getString(R.string.uri_item_url_1), 10)
    } else null
    val itemUrl2 = if (resources.getBoolean(R.bool.show_item_url_2)) {
      MenuItem(resources.getString(R.string.item_url_2), resources.getString(R.string.nav_icon_font_url_2), resources.getString(R.string.uri_item_url_2), 11)
    } else null
    val itemSettings = if (resources.getBoolean(R.bool.show_item_settings)) {
      MenuItem(resources.getString(R.string.item_settings), resources.getString(R.string.nav_icon_font_settings), resources.getString(R.string.uri_item_settings), 8)
    } else null
    val itemHelp = if (resources.getBoolean(R.bool.show_item_help)) {
      MenuItem(resources.getString(R.string.item_help), resources.getString(R.string.nav_icon_font_help), resources.getString(R.string.uri_item_help), 9)
    } else null
    val itemLogOut = if (resources.getBoolean(R.bool.show_item_log_out)) {
      MenuItem(resources.getString(R.string.item_log_out), resources.getString(R.string.nav_icon_font_logout),     resources.getString(R.string.uri_item_log_out), 12)
    } else null

    return listOfNotNull(itemHome, itemFanWall, itemNotifications, itemLiveBroadcast, itemLiveArchives, itemGigsTickets, itemPhotos, itemVideos, itemMusic, itemUrl1, itemUrl2, itemSettings, itemHelp, itemLogOut)
  }

  /**
   * Must be called after attach, with the host's layout already inflated. If activity is null,
   * nothing is assigned and drawerLayout, toolbarView and navDrawerView stay uninitialised. The
   * view found at R.id.toolbar_layout must implement ToolbarView, or the cast throws.
   */
  fun setUp(fragmentId : Int, drawerLayout : DrawerLayoutWithSwipeControl) {
    val activity = activity
    if (activity != null) {
      navDrawerView = activity.findViewById<View>(fragmentId)
      toolbarView = activity.findViewById<View>(R.id.toolbar_layout) as ToolbarView
      this.drawerLayout = drawerLayout
      this.drawerLayout.addDrawerListener(drawerLayoutToggle)
    }
  }

  fun setPreviousNotificationsCount() {
    // Shows the count kept in the companion object, which outlives any single fragment instance,
    // on the toolbar. toolbarView must have been set by setUp.
    toolbarView.updateNotificationsCount(lastNotificationCount);
  }

  fun toggleDrawer() {
    drawerLayoutToggle.toggleDrawer()
  }

  fun closeDrawer() {
    drawerLayoutToggle.closeDrawer()
  }

  fun selectItem(itemId : Int) {
    // the adapter's first row is the header, so menu positions are shifted by one
    navigationDrawerAdapter.selectItem(findItemIndex(itemId) + 1)
  }

  private fun findItemIndex(itemId : Int) : Int {
    // This is a linear search by id that returns the first match.
    menuItems.forEachIndexed { i, menuItem -> if (menuItem.id == itemId) return i }
    // An unknown or hidden id falls back to index 0, so the first menu item (adapter row 1) is
    // selected. For example, with ids [0, 13, 1], itemId 1 gives index 2, and selectItem
    // highlights row 3.
    return 0
  }

  fun isNavigationDrawerOpen() : Boolean {
    // The drawer is checked on the END edge, the same side that DrawerLayoutToggle tests.
    return drawerLayout.isDrawerOpen(Gravity.END)
  }

  private fun initNavigationSectionsToIconsMap() {
    navItemsToIconsMap.put(0, R.string.nav_icon_font_home_code)
    navItemsToIconsMap.put(13, R.string.nav_icon_font_fan_wall_code)
    navItemsToIconsMap.put(1, R.string.nav_icon_font_notification)
    navItemsToIconsMap.put(2, R.string.nav_icon_font_live_video)
    navItemsToIconsMap.put(3, R.string.nav_icon_font_live_archives)
    navItemsToIconsMap.put(4, R.string.nav_icon_font_tickets)
    navItemsToIconsMap.put(5, R.string.nav_icon_font_photos)
    navItemsToIconsMap.put(6, R.string.nav_icon_font_videos)
    navItemsToIconsMap.put(7, R.string.nav_icon_font_music)
    navItemsToIconsMap.put(8, R.string.nav_icon_font_settings)
    navItemsToIconsMap.put(9, R.string.nav_icon_font_help)
    navItemsToIconsMap.put(10, R.string.nav_icon_font_url_1)
    navItemsToIconsMap.put(11, R.string.nav_icon_font_url_2)
    navItemsToIconsMap.put(12, R.string.nav_icon_font_logout)
  }

  private fun initNavigationSectionsToTitlesMap() {
    navItemsToTitlesMap.put(0, R.string.item_home)
    navItemsToTitlesMap.put(13, R.string.item_fan_wall)
    navItemsToTitlesMap.put(1, R.string.item_notifications)
    navItemsToTitlesMap.put(2, R.string.item_live_broadcast)
    navItemsToTitlesMap.put(3, R.string.item_live_archives)
    navItemsToTitlesMap.put(4, R.string.item_gigs_tickets)
    navItemsToTitlesMap.put(5, R.string.item_photos)
    navItemsToTitlesMap.put(6, R.string.item_videos)
    navItemsToTitlesMap.put(7, R.string.item_music)
    navItemsToTitlesMap.put(8, R.string.item_settings)
    navItemsToTitlesMap.put(9, R.string.item_help)
    navItemsToTitlesMap.put(10, R.string.item_url_1)
    navItemsToTitlesMap.put(11, R.string.item_url_2)
    navItemsToTitlesMap.put(12, R.string.item_log_out)
  }

  /**
   * This is the presenter's callback. It updates the drawer badge and the toolbar badge, then
   * saves the count so that setPreviousNotificationsCount can restore it later.
   */
  override fun updateNotificationsCounts(notificationsCount : Int) {
    navigationDrawerAdapter.updateNotificationsNumber(notificationsCount)
    toolbarView.updateNotificationsCount(notificationsCount)
    lastNotificationCount = notificationsCount
  }

  fun refreshNotificationsCount() {
    navigationDrawerPresenter.getNotificationsCount()
  }

  fun lockDrawer() {
    // Keeps the drawer closed and blocks swipe-to-open until unlockDrawer is called.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
  }

  fun unlockDrawer() {
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
  }

  /**
   * As an inner class it reads the fragment's drawerLayout and navDrawerView, so it can only act
   * after setUp.
   */
  inner class DrawerLayoutToggle : DrawerLayout.DrawerListener {
    /**
     * Holds at most one pending action for the next close. Each toggleDrawer call replaces the
     * previous action.
     */
    private var onClosed : (() -> Unit)? = null

    /**
     * Openness is checked by Gravity.END, but the drawer is opened or closed through the
     * navDrawerView found in setUp.
     */
    fun toggleDrawer(onClosed : () -> Unit = NavigationDrawerFragmentDrawerLayoutToggleToggleDrawerClosure) {
      this.onClosed = onClosed

      if (drawerLayout.isDrawerOpen(Gravity.END)) {
        drawerLayout.closeDrawer(navDrawerView)
      } else {
        drawerLayout.openDrawer(navDrawerView)
      }
    }

    /**
     * Leaves onClosed as it is, so an action stored by an earlier toggle still runs when this
     * close finishes. If the drawer is already closed, nothing happens.
     */
    fun closeDrawer() {
      if (drawerLayout.isDrawerOpen(Gravity.END)) {
        drawerLayout.closeDrawer(navDrawerView)
      }
    }

    override fun onDrawerSlide(drawerView : View, slideOffset : Float) {
      // Hides the keyboard as soon as the drawer starts moving in either direction.
      Utils.hideSoftInput(activity)
    }

    override fun onDrawerClosed(drawerView : View) {
      // The field is cleared before the call, so each stored action runs only once. A callback
      // that toggles again can also store a new action without it being wiped afterwards.
      val callback = onClosed
      onClosed = null
      callback?.invoke()
    }

    override fun onDrawerOpened(drawerView : View) {}
    override fun onDrawerStateChanged(newState : Int) {}
  }

  companion object {
    /**
     * The adapter row that holds the header. Menu rows start after it.
     */
    @JvmStatic val HEADER_POSITION = 0
    /**
     * Shared by all instances for the life of the process. It is written in
     * updateNotificationsCounts and read in setPreviousNotificationsCount.
     */
    var lastNotificationCount = 0
    /**
     * Set to the class's simple name.
     */
    val TAG = NavigationDrawerFragment::class.java.simpleName
  }
}
