/*
 * Supplies rows for an Android list that shows either bookmarks read from an XML file or plain
 * history URLs, each row backed by a BoomarkItem in the shared items list. LoadBookmarkList
 * rebuilds items from the file named by fragmentView.GetBookmarkFile(), and LoadHistory rebuilds
 * them from fragmentView.GetHistory() with empty names. getView binds each item to a recycled row,
 * shading the selected row and marking the home row. Its home and delete buttons pass the item
 * name to fragmentView and then reload from the file. Selection and home state live in each item's
 * flags, set through RefreshSelected and RefreshHome and read through GetSelectedItem and
 * GetHomeUrl.
 */
package ng.factory.dualbrowser;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdapterWebBookmark extends BaseAdapter {

    /**
     * Caches the views found in one inflated row so that a recycled row skips findViewById; it is
     * stored as the row's tag.
     */
    public class BookmarkListViewHolder {
        ImageView btnHome;
        TextView tvName;
        TextView tvUrl;
        LinearLayout ll;
        ImageView btnDelete;


    }

    /**
     * Holds the row most recently bound by getView; each call overwrites it.
     */
    public BookmarkListViewHolder bookmarkListViewHolder;
    /**
     * Backs every adapter method; positions given to getView, getItem and RefreshSelected index
     * into this list.
     */
    public ArrayList<BoomarkItem> items = new ArrayList<BoomarkItem>();

    /**
     * RefreshSelected leaves exactly one item selected, while RefreshHome marks every item whose
     * name matches; history entries carry an empty name.
     */
    public class BoomarkItem {
        public boolean isSelected = false;
        public boolean isHome = false;
        public String name;
        public String url;

    }

    public AdapterWebBookmark(FragmentView view) {
        fragmentView = view;
    }

    FragmentView fragmentView;
    /**
     * When this equals "url", ignoring case, rows are drawn without their home and delete buttons.
     */
    String type="";

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BoomarkItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0L;
    }

    /**
     * Returns the url of the first item flagged as home, or an empty string when none is flagged.
     */
    public String GetHomeUrl() {
        String url = "";
        for (BoomarkItem item : items) {
            if (item.isHome) {
                url = item.url;
                break;
            }
        }

        return url;
    }

    public void RemoveItem(BoomarkItem item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void RemoveAllItem() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * All flags are cleared before one is set, so exactly one row ends up selected; a position
     * outside 0..size-1 throws IndexOutOfBoundsException after the flags are already cleared.
     */
    public void RefreshSelected(int position) {
        for (BoomarkItem item : items) {
            item.isSelected = false;
        }

        items.get(position).isSelected = true;

        notifyDataSetChanged();
    }

    /**
     * Matching is by exact name, so every item sharing that name becomes home and all others lose
     * the flag; an empty name would match the history entries from LoadHistory.
     */
    public void RefreshHome(String name) {
        for (BoomarkItem item : items) {
            if (item.name.equals(name)) {
                item.isHome = true;
            } else {
                item.isHome = false;
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Returns null when nothing is selected, for example right after a reload, because new items
     * start unselected.
     */
    public BoomarkItem GetSelectedItem() {
        BoomarkItem result = null;
        for (BoomarkItem item : items) {
            if (item.isSelected) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Only the exact string "1" marks the item as home. No change notification is sent here, so
     * LoadBookmarkList notifies once after adding every item.
     */
    public void Add(String name, String url, String home) {
        BoomarkItem item = new BoomarkItem();
        item.name = name;
        item.url = url;
        if (home.equals("1")) {
            item.isHome = true;
        }
        items.add(item);
    }

    UtilDialog utilDialog;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Context context = fragmentView.getContext();

        // Views are inflated and cached only for a new row; a recycled row gets its holder back
        // through getTag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_bookmark, parent, false);
            bookmarkListViewHolder = new BookmarkListViewHolder();
            bookmarkListViewHolder.btnHome = convertView.findViewById(R.id.btnBookmarkItemHome);
            bookmarkListViewHolder.tvName = convertView.findViewById(R.id.tvBookmarkItemName);
            bookmarkListViewHolder.tvUrl = convertView.findViewById(R.id.tvBookmarkItemUrl);
            bookmarkListViewHolder.ll = convertView.findViewById(R.id.llBookmarkItem);
            bookmarkListViewHolder.btnDelete = convertView.findViewById(R.id.btnBookarkItemDelete);

            convertView.setTag(bookmarkListViewHolder);

        } else {
            bookmarkListViewHolder = (BookmarkListViewHolder) convertView.getTag();
        }

        final BoomarkItem item = items.get(position);
        bookmarkListViewHolder.tvName.setText(item.name);
        bookmarkListViewHolder.tvUrl.setText(item.url);

        // Both branches set a color because a recycled row keeps the previous row's background.
        if (item.isSelected) {
            bookmarkListViewHolder.ll.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            bookmarkListViewHolder.ll.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        if (item.isHome) {
            bookmarkListViewHolder.btnHome.setImageResource(R.drawable.home_orange);
        } else {
            bookmarkListViewHolder.btnHome.setImageResource(R.drawable.home);

        }

        // hide controls for items without a name (history entries)
        if (item.name.equals("")) {
            bookmarkListViewHolder.btnHome.setVisibility(View.GONE);
            bookmarkListViewHolder.tvName.setVisibility(View.GONE);
            bookmarkListViewHolder.btnDelete.setVisibility(View.GONE);
        } else {
            // A recycled row may have had these views hidden, so visibility is restored
            // explicitly.
            bookmarkListViewHolder.btnHome.setVisibility(View.VISIBLE);
            bookmarkListViewHolder.tvName.setVisibility(View.VISIBLE);
            bookmarkListViewHolder.btnDelete.setVisibility(View.VISIBLE);
        }

        bookmarkListViewHolder.btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is captured per row, so the dialog acts on the clicked row even after the
                // holder is rebound. A positive answer passes the item name to fragmentView and
                // then rebuilds items from the bookmark file.
                utilDialog = new UtilDialog(fragmentView.getContext(), true, "", item.name + "\n\n" + Language.setHome()) {
                    @Override
                    public void positive() {
                        fragmentView.SetBookmarkHome(item.name);

                        LoadBookmarkList();
                    }

                    @Override
                    public void negative() {
                    }
                };
            }
        });

        bookmarkListViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the home button, confirming deletes by name through fragmentView and
                // then reloads the list from the file.
                utilDialog = new UtilDialog(fragmentView.getContext(), true, "", item.name + "\n\n" + Language.removeWarning()) {
                    @Override
                    public void positive() {
                        fragmentView.DeleteBookmark(item.name);

                        LoadBookmarkList();
                    }

                    @Override
                    public void negative() {
                    }
                };
            }
        });

        // hide home and delete button item if type is History
        if (type.equalsIgnoreCase("url")) {
            // This check runs after the name-based visibility, so it overrides that visibility for
            // every row.
            bookmarkListViewHolder.btnHome.setVisibility(View.GONE);
            bookmarkListViewHolder.btnDelete.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Each history string becomes an unnamed item, which getView shows as a URL only, with no home
     * or delete button.
     */
    public void LoadHistory() {
        items.clear();
        for (String history : fragmentView.GetHistory()) {
            BoomarkItem item = new BoomarkItem();
            item.name = "";
            item.url = history;
            items.add(item);
        }
        notifyDataSetChanged();
    }

    public void LoadBookmarkList() {
        // add source bookmark file
        File file = new File(fragmentView.GetBookmarkFile());
        // Because the list is cleared before the existence check, a missing file leaves the list
        // empty with listeners already notified.
        RemoveAllItem();
        if (!file.exists()) return;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setIgnoringElementContentWhitespace(false);
            try {
                // With this feature on, a file containing a DOCTYPE declaration fails to parse and
                // ends in the catch below; a parser lacking the feature throws here, and parsing
                // goes on without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(file);
            // Collects item elements at any depth in document order, and each one's name, url and
            // home attributes become one entry; for example, an item with home="1" adds a home
            // bookmark.
            NodeList list = document.getElementsByTagName("item");

            if (list.getLength() > 0) {
                String name = "";
                String url = "";

                for (int i = 0; i < list.getLength(); i++) {
                    Node node = list.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element element = (Element) node;
                        name = element.getAttribute("name");
                        url = element.getAttribute("url");
                        Add(name, url, element.getAttribute("home"));
                    }
                }
            }

            notifyDataSetChanged();
        } catch (Exception ex) {
            // A parse or I/O failure is only printed; entries added before the failure stay in
            // items with no further change notification.
            ex.printStackTrace();
        }
    }

}
