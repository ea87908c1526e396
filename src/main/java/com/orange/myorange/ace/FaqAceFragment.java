/*
 * Shows the FAQ catalog in the shared catalog fragment and adds FAQ-specific title styling, action
 * bar titles, an options menu and statistics ids. What the menu offers depends on the current
 * page: a leaf page gets a share item that mails the article, and any other page gets a search
 * item. The search suggestions are built from every leaf article in the current catalog. Choosing
 * a suggestion clears and collapses the search, then loads that article's page through the base
 * class. The base class reads the statistics ids returned by the getter methods and the text from
 * getEmptyText.
 */
package com.orange.myorange.ace;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.orange.appsplus.catalog.Article;
import com.orange.appsplus.catalog.Element;
import com.orange.eden.util.MyLog;
import com.orange.myorange.MyOrangeActivity;
import com.orange.myorange.R;
import com.orange.myorange.statistics.StatisticsManager;
import com.orange.myorange.util.Utils;
import com.orange.myorange.util.ui.CustomAutocompleteTextView;
import com.orange.myorange.util.ui.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the suggestion listener so that the SearchView built in onPrepareOptionsMenu can call
 * back onSuggestionClick with the chosen entry's id.
 */
public class FaqAceFragment extends AceFragment implements CustomAutocompleteTextView.onSuggestionClickListener {

    /**
     * Replaced by a new SearchView on every menu preparation for a non-leaf page, so setSearchList
     * and onSuggestionClick always work on the latest one.
     */
    private SearchView searchView;

    /** Menu item search */
    private MenuItem searchMenuItem;
    /** Menu item share */
    private MenuItem shareMenuItem;

    @Override
    protected void initView() {
        CATALOG_ID = "FAQ";
        TAG = "FaqAceFragment";
        // Without this flag the fragment's onPrepareOptionsMenu and onOptionsItemSelected are not
        // called, and neither the share item nor the search item would appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPageAvailable(View view) {
        Log.v(TAG, "onPageAvailable FAQ " + view);
        super.onPageAvailable(view);

        // Every reference is checked before use because getActivity() is needed for the resources
        // below and may be null.
        if (getActivity() != null && mAceManager != null && view != null) {
            Log.v(TAG, "remove title");
            TextView title = (TextView) view.findViewById(R.id.page_appli_name);
            if (title != null) {
                // The title's parent is cast to View so that the whole title bar, not just the
                // text, gets the title background colour.
                title.setTextAppearance(getActivity(), R.style.text_main_label_white);
                ((View) title.getParent()).setBackgroundColor(getActivity().getResources().getColor(R.color.screen_title_bg));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setActionBarTitle(boolean isLeaf, String aEltName) {
        // The checks run in order, and the first match sets the title. A root page with a null
        // menuLabel falls through to the leaf and name checks. If no check matches, the title
        // stays as it was.
        MyLog.w(TAG, "setActionBarTitle:" + isRoot + "," + isLeaf + "," + aEltName);
        // Display the name of the SubMenu for TOP page?
        if (isRoot && menuLabel != null) { // if root and menu label, display the menu
            getActivity().setTitle(menuLabel);
            // Display the name of the article for leaf page?
        } else if (isLeaf) { // if not root and is a leaf, display the
                             // "Details" title
            getActivity().setTitle(getResources().getString(R.string.FAQ_title_leaf));
        } else if (aEltName != null) { // the other cases, display the name of
                                       // the category
            getActivity().setTitle(aEltName);
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        MyLog.d(TAG, "onPrepareOptionsMenu");

        super.onPrepareOptionsMenu(menu);
        
        // If the manager or current element is null, the page is not treated as a leaf, so the
        // search item is added.
        if (mAceManager != null && mCurrentElement != null && mCurrentElement.isLeaf()) {
            // The id MENU_SHARE is matched in onOptionsItemSelected, so change both places together.
            shareMenuItem = menu.add(1, MyOrangeActivity.MENU_SHARE, 1, "");
            shareMenuItem.setIcon(R.drawable.ic_menu_share);
            MenuItemCompat.setShowAsAction(shareMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
        else {
            searchMenuItem = menu.add(1, MyOrangeActivity.MENU_SEARCH, 1, "");
            searchMenuItem.setIcon(R.drawable.ic_menu_search);
            MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

            // Passing this registers the fragment as the suggestion listener.
            searchView = new SearchView(getActivity(), searchMenuItem, this, null);
            // set the layout you want inside the layout of the Suggestion popup. this layout contain only two TestView
            // with ids text1 and text2
            searchView.setSuggestionLayout(R.layout.suggestion_item);

            // setSearchList dereferences the current catalog, so it runs only when one exists;
            // otherwise the search item is added without suggestion data.
            if (mAceManager != null && mAceManager.getCurrentCatalog() != null) {
                setSearchList();
            }

            searchView.addOnExpandListener(new MenuItemCompat.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    // Send statistics
                    StatisticsManager.getInstance(FaqAceFragment.this.getActivity()).sendClickEvent("faq_search_expand_clic");
                    // Returning false here would cancel the expansion, and the search field would
                    // not open.
                    return true; // Return true to expand action view
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    return true;  // Return true to collapse action view
                }
            });

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share id is handled here; every item, including share, is still passed on to
        // the superclass.
        if (item.getItemId() == MyOrangeActivity.MENU_SHARE) {
            // Share
            MyLog.i(TAG, "share");
            Element currentElement = mCurrentElement;
            if (null != currentElement && currentElement.getType() == Element.ElementTypes.ARTICLE) {
                Article article = (Article) currentElement;
                // Html.fromHtml(...).toString() turns the heading and rich description into plain
                // text, so the mail body contains no markup.
                String mailBody = Html.fromHtml("<h1>" + article.getName() + "</h1><br/><br/>" + article.getRichDescription()).toString();
                shareByMail(mailBody);
                MyLog.e(TAG, "sending FAQ CLIC with id:" + article.getId());
                // Send statistics
                StatisticsManager.getInstance(getActivity()).sendClickEvent("faq_detail_share_view", article.getName());  
           }

        }

        return super.onOptionsItemSelected(item);
    }

    private void shareByMail(String aBodyToShare){
        // An ACTION_SEND intent typed as text/html lets any app that accepts that type handle the
        // share.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");

        String content = aBodyToShare;
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);

        try {
            startActivity(emailIntent);
        }
        catch (ActivityNotFoundException e) {
            MyLog.d(TAG, "Error: did not found mail sender", e);
            // Fall back to the stock Android mail composer
            Intent adrEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
            // Targeting the Android email composer by class name works only if that package is
            // installed; a second failure shows an alert dialog instead.
            adrEmailIntent.setClassName("com.android.email", "com.android.email.activity.MessageCompose");
            adrEmailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            adrEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
            try {
                startActivity(adrEmailIntent);
            }
            catch (ActivityNotFoundException e2) {
                MyLog.w(TAG, "Error :share popup did not found mail android mail sender", e2);
                Utils.displayAlertDialog(getActivity(), R.string.sharing_error, R.string.no_email_sender);
            }
        }
        
    }

    @Override
    protected String getStatisticsViewPageId() {
        return "faq_view";
    }

    @Override
    protected String getStatisticsLeafViewPageId() {
        return "faq_detail_view";
    }

    @Override
    protected String getStatisticsInterViewPageId() {
        return "faq_inter_view";
    }

    @Override
    protected String getStatisticsButtonClicId() {
        return "faq_user_clic";
    }

    @Override
    protected String getStatisticsBannerClicId() {
        return "faq_page_clic";
    }

    @Override
    protected String getStatisticsExternalLaunchClicId() {
        return "faq_ext_launch_clic";
    }

    private void setSearchList(){
        // set the data of the suggestion list
        String[] search = {"question","response"
        };
        String[] from = {"question", "section"};
        int[] to = {R.id.text1,R.id.text2};

        // one map of key/value pairs per article of the catalog
        Object[] catalog = mAceManager.getCurrentCatalog().getElementsList().toArray();
        List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
        for(int i = 0; i < catalog.length; i++){
            Element elt = (Element) catalog[i];
            // Categories and other non-article elements are skipped, so only articles appear as
            // suggestions.
            if(elt.isLeaf() && elt.getType() == Element.ElementTypes.ARTICLE){
                Article article = (Article) elt;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", article.getId());
                // The section is the name of the first container only. For example, containers
                // {"a","b"} give the name of "a". An empty string is used when there is no
                // container or when the catalog has no element with that id.
                String[] sections = article.getContainers();
                if(sections != null && sections.length > 0){
                    Element containerElt = mAceManager.getCurrentCatalog().getElement(article.getContainers()[0]);
                    map.put("section", containerElt == null ? "" : containerElt.getName());
                }
                else {
                    map.put("section", "");
                }
                map.put("question", article.getName());
                // The response text is stored without markup, so searches match the visible words
                // rather than tags.
                map.put("response", Html.fromHtml(article.getRichDescription()).toString());
                list.add(map);
            }
        }

        searchView.setData(list, search, from, to);
        // When no articles exist, the search item is disabled so that an empty search cannot be
        // opened.
        if(list.isEmpty()){
            searchMenuItem.setEnabled(false);
        }
        else {
            searchMenuItem.setEnabled(true);
        }
    }

    @Override
    public void onSuggestionClick(String id) {
        // The text is read before clear() empties it, so the statistics event gets what the user
        // typed.
        String searchText = searchView.getSearchText();
        searchView.clear();
        searchView.clearFocus();
        // The search is collapsed before the new page loads so that it does not stay open over the
        // article.
        searchMenuItem.collapseActionView();
        loadNewPage(id);
        // Send statistics
        StatisticsManager.getInstance(getActivity()).sendClickEvent("faq_search_clic", searchText);  
    }

    @Override
    protected String getEmptyText() {
        return getActivity().getResources().getString(R.string.ACE_faq_empty);
    }

}
