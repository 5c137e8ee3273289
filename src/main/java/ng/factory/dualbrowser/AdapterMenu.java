/*
 * Backs a drawer menu list: each entry carries a type string that picks its icon, its click action
 * and its on/off state, and a "web" category that the lookup methods filter on. Callers fill the
 * list with AddItems, then flip or read flags through the typed setters and getters, each of which
 * scans the list for the first or last item of a given type. getView builds one row per item,
 * swapping the plain row for a URL bar row when the type is "webUrl". A row click routes the type
 * to the FragmentView given at construction or to its mainActivity, then redraws the list and
 * closes the drawer.
 */
package ng.factory.dualbrowser;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterMenu extends BaseAdapter {
	
	Context context;
	
	/**
	 * Caches the child views of one inflated item_menu row; the holder is stored as the row's tag,
	 * so a recycled row skips the findViewById calls.
	 */
	public class MenuViewHolder {
		ImageView btnIcon;
		TextView tvName;
		LinearLayout ll;
		LinearLayout llMenuWebUrl;
		EditText etMenuWebUrl;
		ImageButton ibtnMenuWebBack;
		ImageButton ibtnMenuWebForward;
	}
	
	/**
	 * Overwritten on every getView call, so after a redraw it points at the holder of whichever
	 * row was bound last.
	 */
	public MenuViewHolder menuViewHolder;

	/**
	 * List order is display order; getAllItems hands out this same list.
	 */
	private ArrayList<MenuItem> items = new ArrayList<>();
	FragmentView fragmentView;
	
	/**
	 * A row's model: type selects the icon and the click action, isTrue picks the on or off icon
	 * for two-state types, and webUrl is only read for "webUrl" rows.
	 */
	public static class MenuItem {
		public String category;
		public String type;
		public String name;
		public boolean isTrue;
		public String webUrl = "";
		
		
		/**
		 * Leaves isTrue false and webUrl empty.
		 */
		public MenuItem(String category, String type, String name) {
			this.category = category;
			this.type = type;
			this.name = name;
		}
		
		public MenuItem(String category, String type, String name, boolean isTrue) {
			this.category = category;
			this.type = type;
			this.name = name;
			this.isTrue = isTrue;
		}
		
		public void ToggleIsTrue() {
			if (this.isTrue)
				this.isTrue = false;
			else
				this.isTrue = true;
		}
		
		public void SetBoolean(boolean truth) {
			this.isTrue = truth;
		}
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made through it show only after a
	 * notify call such as Refresh.
	 */
	public ArrayList<MenuItem> getAllItems() {
		return this.items;
	}
	
	/**
	 * Does not notify, so the list is not redrawn until AddItems, RefreshAdapter or Refresh runs.
	 */
	public void RemoveAll() {
		this.items.clear();
	}
	
	public AdapterMenu(Context context, FragmentView fragmentView) {
		this.context = context;
		this.fragmentView = fragmentView;
	}
	
	/**
	 * Appends after any existing items; duplicate entries are kept, which matters for the lookups
	 * below that stop at the first match.
	 */
	public void AddItems(ArrayList<MenuItem> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public void RefreshAdapter(){
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MenuItem getItem(int position) {
		return items.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void Refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Like the other setters below, sets only the first "web" item of the matching type and stops;
	 * if none exists nothing changes but the list is still redrawn. Each item needs a non-null
	 * category and type, since equals is called on them.
	 */
	public void SetShowHideUrl(boolean truth) {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("showHideUrlBar")) {
					item.SetBoolean(truth);
					break;
				}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the first match, or false when there is no such item.
	 */
	public boolean GetShowHideUrl() {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("showHideUrlBar")) {
					return item.isTrue;
				}
		}
		return false;
	}
	
	public void ToggleShowHideUrl() {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("showHideUrlBar")) {
					item.ToggleIsTrue();
					break;
				}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Unlike GetShowHideUrl, scans the whole list and keeps the last match's flag; both give the
	 * same answer when only one such item exists, and false when none does.
	 */
	public boolean IsUrlHide() {
		boolean urlHide = false;
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("showHideUrlBar")) {
					urlHide = item.isTrue;
				}
		}
		return urlHide;
	}
	
	public boolean IsUrlByScrolling() {
		boolean urlByScrolling = false;
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("showHideUrlBarByScrolling")) {
					urlByScrolling = item.isTrue;
				}
		}
		return urlByScrolling;
	}
	
	/**
	 * Forwards the value to fragmentView even when no item of this type was found.
	 */
	public void SetUrlByScrolling(boolean truth) {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("showHideUrlBarByScrolling")) {
					item.SetBoolean(truth);
					break;
				}
		}
		fragmentView.SetUrlByScrolling(truth);
		notifyDataSetChanged();
	}
	
	/**
	 * Assigns isTrue directly, which has the same effect as SetBoolean.
	 */
	public void SetZoomMode(boolean truth) {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("zoom")) {
					item.isTrue = truth;
					break;
				}
		}
		notifyDataSetChanged();
	}
	
	public void SetStatusBarFlag(boolean truth) {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("showHideStatusBar")) {
					item.SetBoolean(truth);
					break;
				}
		}
		notifyDataSetChanged();
	}
	
	public void SetTabBarFlag(boolean truth) {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("showHideTabBar")) {
					item.SetBoolean(truth);
					break;
				}
		}
		notifyDataSetChanged();
	}
	
	public void SetKeepAwakeFlag(boolean truth) {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("keepAwake")) {
					item.SetBoolean(truth);
					break;
				}
		}
		notifyDataSetChanged();
	}
	
	
	public void ToggleShowHideTab() {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("showHideTabBar")) {
					item.ToggleIsTrue();
					break;
				}
		}
		notifyDataSetChanged();
	}
	
	public void ToggleFullScreen() {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("fullScreen")) {
					item.ToggleIsTrue();
					break;
				}
		}
		notifyDataSetChanged();
	}
	
	public void SetFullScreenFlag(boolean truth) {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("fullScreen")) {
					item.SetBoolean(truth);
					break;
				}
		}
		notifyDataSetChanged();
	}
	
	public boolean IsPrivateMode() {
		boolean privateMode = false;
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("privateMode")) {
					privateMode = item.isTrue;
				}
		}
		return privateMode;
	}
	
	/**
	 * Flips the flag inline, the same as ToggleIsTrue.
	 */
	public void TogglePrivateMode() {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("privateMode")) {
					if (item.isTrue)
						item.isTrue = false;
					else
						item.isTrue = true;
					break;
				}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Sets the flag to onOff instead of flipping it.
	 */
	public void ToggleDarkmode(boolean onOff) {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("darkMode")) {
					item.isTrue = onOff;
					break;
				}
		}
		notifyDataSetChanged();
	}
	
	public void SetDesktopMode(boolean truth) {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("desktopMode")) {
					item.SetBoolean(truth);
					break;
				}
		}
		notifyDataSetChanged();
	}
	
	public boolean IsDesktopMode() {
		boolean desktopMode = false;
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("desktopMode")) {
					desktopMode = item.isTrue;
				}
		}
		return desktopMode;
	}
	
	public boolean IsFullScreen() {
		boolean fullScreen = false;
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("fullScreen")) {
					fullScreen = item.isTrue;
				}
		}
		return fullScreen;
	}
	
	/**
	 * Has no break, so every matching item gets the value, not just the first.
	 */
	public void SetHorizontalFullScreenFlag(boolean truth) {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("horizontalFullScreen")) {
					item.SetBoolean(truth);
				}
		}
		notifyDataSetChanged();
	}
	
	
	/**
	 * Has no break: every "webUrl" item gets the url. The text reaches the screen only when
	 * getView next binds that row while the URL bar is not hidden.
	 */
	public void SetWebUrl(String url) {
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("webUrl")) {
					item.webUrl = url;
				}
		}
		notifyDataSetChanged();
	}
	
	public boolean IsHorizontalFullScreen() {
		boolean horizontalFullScreen = false;
		for(MenuItem item : items) {
			if(item.category.equals("web"))
				if(item.type.equals("horizontalFullScreen")) {
					horizontalFullScreen = item.isTrue;
				}
		}
		return horizontalFullScreen;
	}
	

	/**
	 * Reuses a recycled row's holder when one is passed in, otherwise inflates a new row. Each
	 * call resets visibility, the icon and all listeners from the item at this position, so
	 * nothing left over from the row's previous item survives.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		if (v == null) {
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing false inflates with the parent's layout params but leaves attaching the row
			// to the list itself.
			v = li.inflate(R.layout.item_menu, parent, false);
			menuViewHolder = new MenuViewHolder();
			menuViewHolder.btnIcon = v.findViewById(R.id.btnMenuItemIcon);
			menuViewHolder.tvName = v.findViewById(R.id.tvMenuItemName);
			menuViewHolder.ll = v.findViewById(R.id.llMenuItem);
			menuViewHolder.llMenuWebUrl = v.findViewById(R.id.llMenuWebUrl);
			menuViewHolder.ibtnMenuWebBack = v.findViewById(R.id.ibtnMenuWebBack);
			menuViewHolder.ibtnMenuWebForward = v.findViewById(R.id.ibtnMenuWebForward);
			
			menuViewHolder.etMenuWebUrl = v.findViewById(R.id.etMenuWebUrl);
			v.setTag(menuViewHolder);
		} else {
			menuViewHolder = (MenuViewHolder) v.getTag();
		}
		
		final MenuItem item = items.get(position);
		
		menuViewHolder.tvName.setText(item.name);
		// Clears the icon first so a recycled row never keeps its old image; any type without a
		// match in the chain below stays blank.
		menuViewHolder.btnIcon.setImageResource(0);
		
		
		// A "webUrl" row hides the plain row and shows the URL bar instead. IsUrlHide rescans the
		// list on each bind; when the showHideUrlBar flag is true both layouts are GONE and the
		// row shows nothing.
		if (item.type.equals("webUrl")) {
			menuViewHolder.ll.setVisibility(View.GONE);
			if(!IsUrlHide()) {
				menuViewHolder.llMenuWebUrl.setVisibility(View.VISIBLE);
				menuViewHolder.etMenuWebUrl.setText(item.webUrl);
			}
			else {
				menuViewHolder.llMenuWebUrl.setVisibility(View.GONE);
			}
		}
		else {
			menuViewHolder.ll.setVisibility(View.VISIBLE);
			menuViewHolder.llMenuWebUrl.setVisibility(View.GONE);
		}
		
		// Visibility is set on both branches because a recycled "close" row would otherwise leave
		// the icon hidden for the next item.
		if (item.type.equals("close")) {
			menuViewHolder.btnIcon.setVisibility(View.GONE);
		}
		else {
			menuViewHolder.btnIcon.setVisibility(View.VISIBLE);
		}

		// Each check is its own if, so at most the one matching type sets an image. Two-state
		// types choose by isTrue: a "fullScreen" item with isTrue true shows entire_on, with false
		// entire_off.
		if (item.type.equals("snsShare"))		menuViewHolder.btnIcon.setImageResource(R.drawable.sns_share);
		if (item.type.equals("fullScreen")) {
			if (item.isTrue)					menuViewHolder.btnIcon.setImageResource(R.drawable.entire_on);
			else								menuViewHolder.btnIcon.setImageResource(R.drawable.entire_off);
		}
		if (item.type.equals("horizontalFullScreen")) {
			if (item.isTrue)					menuViewHolder.btnIcon.setImageResource(R.drawable.horizontal_full_on);
			else								menuViewHolder.btnIcon.setImageResource(R.drawable.horizontal_full_off);
		}
		if (item.type.equals("rotation"))		menuViewHolder.btnIcon.setImageResource(R.drawable.rotation);
		if (item.type.equals("shareSNS"))		menuViewHolder.btnIcon.setImageResource(R.drawable.close);
		if (item.type.equals("keepAwake")) {
			if (item.isTrue)					menuViewHolder.btnIcon.setImageResource(R.drawable.screen_on);
			else								menuViewHolder.btnIcon.setImageResource(R.drawable.screen_off);
		}
		if (item.type.equals("showHideTabBar")) {
			if (item.isTrue)					menuViewHolder.btnIcon.setImageResource(R.drawable.show_hide_true);
			else								menuViewHolder.btnIcon.setImageResource(R.drawable.show_hide_false);
		}
		if (item.type.equals("showHideUrlBar")) {
			if (item.isTrue)					menuViewHolder.btnIcon.setImageResource(R.drawable.show_hide_true);
			else								menuViewHolder.btnIcon.setImageResource(R.drawable.show_hide_false);
		}
		if (item.type.equals("showHideUrlBarByScrolling")) {
			if (item.isTrue)					menuViewHolder.btnIcon.setImageResource(R.drawable.scroll_url_on);
			else								menuViewHolder.btnIcon.setImageResource(R.drawable.scroll_url_off);
		}
		if (item.type.equals("showHideStatusBar")){
			if (item.isTrue)					menuViewHolder.btnIcon.setImageResource(R.drawable.show_hide_true);
			else 								menuViewHolder.btnIcon.setImageResource(R.drawable.show_hide_false);
		}
		if (item.type.equals("goHome"))			menuViewHolder.btnIcon.setImageResource(R.drawable.home);
		if (item.type.equals("addBookmark"))	menuViewHolder.btnIcon.setImageResource(R.drawable.bookmark);
		if (item.type.equals("loadBookmark"))	menuViewHolder.btnIcon.setImageResource(R.drawable.bookmarkload);
		if (item.type.equals("layout"))			menuViewHolder.btnIcon.setImageResource(R.drawable.layout);
		if (item.type.equals("screenSize"))		menuViewHolder.btnIcon.setImageResource(R.drawable.screen_size);
		if (item.type.equals("darkMode")) {
			if (item.isTrue)					menuViewHolder.btnIcon.setImageResource(R.drawable.darkmode_on);
			else								menuViewHolder.btnIcon.setImageResource(R.drawable.darkmode_off);
		}
		if (item.type.equals("desktopMode")) {
			if (item.isTrue)					menuViewHolder.btnIcon.setImageResource(R.drawable.desktop_on);
			else								menuViewHolder.btnIcon.setImageResource(R.drawable.desktop_off);
		}
		if (item.type.equals("privateMode")) {
			if (item.isTrue)					menuViewHolder.btnIcon.setImageResource(R.drawable.private_mode_true);
			else								menuViewHolder.btnIcon.setImageResource(R.drawable.private_mode_false);
		}
		if (item.type.equals("imageLoading")) {
			if (item.isTrue)					menuViewHolder.btnIcon.setImageResource(R.drawable.image_loading_true);
			else								menuViewHolder.btnIcon.setImageResource(R.drawable.image_loading_false);
		}
		if (item.type.equals("translation"))	menuViewHolder.btnIcon.setImageResource(R.drawable.screen_size);
		if (item.type.equals("clearCache"))		menuViewHolder.btnIcon.setImageResource(R.drawable.clear_cache);
		if (item.type.equals("history"))		menuViewHolder.btnIcon.setImageResource(R.drawable.history);
		if (item.type.equals("zoom"))			menuViewHolder.btnIcon.setImageResource(R.drawable.zoom_on);
		if (item.type.equals("checkUpdate"))	menuViewHolder.btnIcon.setImageResource(R.drawable.google_store);
		if (item.type.equals("multiEng"))		menuViewHolder.btnIcon.setImageResource(R.drawable.multi_eng);
		if (item.type.equals("refresh"))		menuViewHolder.btnIcon.setImageResource(R.drawable.refresh);
		if (item.type.equals("exit"))			menuViewHolder.btnIcon.setImageResource(R.drawable.exit);
		
		
		
		// Set again on every bind because the row may be recycled; the handler captures the final
		// item for this position, not the row.
		menuViewHolder.ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (item.type.equals("close")) {
				}
				
				if (item.type.equals("snsShare")) fragmentView.mainActivity.ShareViaSNS(fragmentView.wvWeb.getUrl());
				if (item.type.equals("rotation")) fragmentView.ChangeRotation();
				if (item.type.equals("fullScreen")) fragmentView.SetFullScreen();
				if (item.type.equals("horizontalFullScreen")) {
					fragmentView.SetHorizontalFullScreen();
				}
				if (item.type.equals("shareSNS")) fragmentView.mainActivity.ShareSNS();
				// Flips the flag first, then passes the new value, so the icon redrawn below
				// matches what the activity was told.
				if (item.type.equals("keepAwake")) {
					item.ToggleIsTrue();
					fragmentView.mainActivity.SetAwakeMode(item.isTrue);
				}
				if (item.type.equals("showHideTabBar")) {
					// Passes null where the activity expects an argument.
					fragmentView.mainActivity.ShowHideTabBar(null);
				}
				if (item.type.equals("showHideUrlBar")) {
					fragmentView.ShowHideURLBar();
				}
				if (item.type.equals("showHideUrlBarByScrolling")) {
					// Passes an empty string as the argument.
					fragmentView.mainActivity.SetUrlByScrolling("");
				}
				if (item.type.equals("showHideStatusBar")) {
					fragmentView.mainActivity.ShowHideStatusBar(null);
				}
				if (item.type.equals("goHome")) {
					fragmentView.GoHome();
				}
				
				// Bookmarks the current text of the fragment's own URL field, tagged with the
				// fragment's id.
				if (item.type.equals("addBookmark")) fragmentView.mainActivity.PopupUrl(fragmentView.fragmentID, fragmentView.etWebUrl.getText().toString());
				if (item.type.equals("loadBookmark")) fragmentView.mainActivity.PopupBookmarkLoad(fragmentView.fragmentID);
				if (item.type.equals("layout")) fragmentView.mainActivity.PopupLayout(fragmentView.fragmentID);
				if (item.type.equals("screenSize")) fragmentView.mainActivity.PopupSize(fragmentView.fragmentID);
				if (item.type.equals("darkMode")) fragmentView.mainActivity.SetDarkMode();
				if (item.type.equals("desktopMode"))fragmentView.SetDesktopMode();
				if (item.type.equals("translation")) fragmentView.ShowTranslationTab();

				if (item.type.equals("clearCache")) fragmentView.mainActivity.ClearCache();
				if (item.type.equals("history")) fragmentView.mainActivity.PopupHistory(fragmentView.fragmentID);
				if (item.type.equals("zoom")) fragmentView.mainActivity.PopupZoom(fragmentView.fragmentID);
				if (item.type.equals("checkUpdate"))fragmentView.mainActivity.OpenAppReview();
				if (item.type.equals("multiEng")) fragmentView.mainActivity.PopupLanguage();
				// Passes the negated flag but leaves this row's flag unchanged here.
				if (item.type.equals("privateMode")) fragmentView.mainActivity.SetPrivateMode(!item.isTrue);
				// Reads the old flag, then toggles it, so both sides agree: isTrue false sends
				// SetImageLoading(true) and leaves the flag true.
				if (item.type.equals("imageLoading")) {
					fragmentView.SetImageLoading(!item.isTrue);
					item.ToggleIsTrue();
				}
				if (item.type.equals("refresh")) fragmentView.mainActivity.PopupRefresh(fragmentView.fragmentID);
				if (item.type.equals("exit")) fragmentView.mainActivity.PopupExit();
				
				// Runs for every click, including types with no action, so toggled icons redraw
				// and the drawer closes each time.
				Refresh();
				fragmentView.CloseDrawerLayout();
			}
		});
		
		// Enter in the URL bar loads the typed text through fragmentView.
		menuViewHolder.etMenuWebUrl.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
            	// Only the Enter key-down is consumed; every other key, and the Enter key-up,
            	// returns false so the EditText handles it normally.
            	if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                {
            		EditText etUrl = ((EditText)v);
            		String url = etUrl.getText().toString();
            		fragmentView.LoadPreviousURL(url);
            		
                    return true;
                }
                return false;
            }
        });

		// The back and forward buttons in the URL bar row call straight into fragmentView's
		// navigation.
		menuViewHolder.ibtnMenuWebBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragmentView.GoBack();
			}
		});
		
		menuViewHolder.ibtnMenuWebForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragmentView.GoForward();
			}
		});

		return v;
	}
	
}
