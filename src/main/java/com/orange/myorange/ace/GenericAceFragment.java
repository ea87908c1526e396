/*
 * An ACE page whose catalog id, statistics ids and empty text all come from the config entry of
 * its menu code. initView loads that entry and keeps it in aceConfig, and every override below
 * only reads from it.
 */
package com.orange.myorange.ace;

import android.text.TextUtils;

import com.orange.myorange.util.AceConfig;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.Utils;

/**
 * ACE pages of a menu code whose catalog, statistics ids and empty text come from the config
 * (<code>&lt;menuCode&gt;.catalogId</code>, <code>.statisticsViewPageId</code>, ...), such as the
 * pages opened from the carrousel tile.
 */
public class GenericAceFragment extends AceFragment {

    /**
     * Set in initView. All the getters below read it, so initView must run before any of them is
     * called.
     */
    private AceConfig aceConfig;

    @Override
    protected void initView() {
        TAG = "GenericAceFragment";
        // The entry is loaded first so that getMenuAceConfig on the next line returns this menu
        // code's values.
        ConfigManager.getInstance(getActivity()).loadAceConfig(MENU_CODE);
        aceConfig = ConfigManager.getInstance(getActivity()).getMenuAceConfig(MENU_CODE);
        // TextUtils.isEmpty is true for both null and "", so a missing catalog id falls back to
        // "GENERIC".
        CATALOG_ID = TextUtils.isEmpty(aceConfig.getCatalogId()) ? "GENERIC" : aceConfig.getCatalogId();
    }

    @Override
    protected String getStatisticsLeafViewPageId() {
        return aceConfig.getStatisticsLeafViewPageId();
    }

    @Override
    protected String getStatisticsInterViewPageId() {
        return aceConfig.getStatisticsInterViewPageId();
    }

    @Override
    protected String getStatisticsViewPageId() {
        return aceConfig.getStatisticsViewPageId();
    }

    @Override
    protected String getStatisticsButtonClicId() {
        return aceConfig.getStatisticsButtonClicId();
    }

    @Override
    protected String getStatisticsBannerClicId() {
        return aceConfig.getStatisticsBannerClicId();
    }

    @Override
    protected String getStatisticsExternalLaunchClicId() {
        return aceConfig.getStatisticsExternalLaunchClicId();
    }

    @Override
    protected String getEmptyText() {
        // The config holds a resource name, not an id, so the text is looked up by that name.
        return Utils.getStringByResourceName(getActivity(), aceConfig.getEmptyTextResId());
    }
}
