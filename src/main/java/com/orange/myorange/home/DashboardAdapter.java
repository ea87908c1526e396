/*
 * Supplies dashboard tiles to an adapter-backed view from a list of tile keys. Each key is mapped
 * through ConfigManager to a layout name, and that layout is inflated once and cached in
 * tilesView, so a key always yields the same Tile instance. updateTiles swaps the key list and
 * triggers a redraw, while onHiddenChanged and onResume pass lifecycle events on to tiles already
 * created for the current keys.
 */
package com.orange.myorange.home;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.eden.util.MyLog;
import com.orange.myorange.home.ui.Tile;
import com.orange.myorange.home.ui.TileAttributesHolder;
import com.orange.myorange.util.ConfigManager;
import com.orange.myorange.util.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DashboardAdapter extends BaseAdapter {
    private static final String TAG = "DashboardAdapter";
    private Context mContext;
    private ConfigManager mConfigManager;
    /**
     * Keys of the tiles to show, in display order; updateTiles replaces the whole list.
     */
    private List<String> tiles = new ArrayList();
    /**
     * Inflated tiles keyed by tile key; entries outlive updateTiles, so a key that comes back
     * reuses its existing view.
     */
    private Hashtable<String, View> tilesView = new Hashtable<>();

    public DashboardAdapter(Context pContext) {
        this.mContext = pContext;
        this.mConfigManager = ConfigManager.getInstance(pContext);
    }

    /**
     * The list is kept by reference and must not be null, because getCount reads its size
     * directly.
     */
    public void updateTiles(List<String> pTiles) {
        this.tiles = pTiles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.tiles.size();
    }

    @Override
    public Object getItem(int position) {
        return this.tiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        MyLog.v(TAG, "isEnabled " + position);
        // On API 21 and above every row reports enabled without touching the tile; below that the
        // tile is asked, and getTile inflates it if it is not cached yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }
        MyLog.v(TAG, "item " + getItem(position));
        Tile tile = getTile((String) getItem(position));
        return tile.isEnabled();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyLog.v(TAG, "getView " + position + " : " + this.tiles.get(position));
        // convertView is ignored: the cached Tile for the key at this position is returned, so
        // each call for a key hands back the same View object.
        return getTile(this.tiles.get(position));
    }

    private Tile getTile(String pTile) {
        MyLog.v(TAG, "getTile " + pTile + " : " + this.mConfigManager.getTileLayout(pTile));
        // The first request for a key resolves the configured layout name to a resource id,
        // inflates it, caches it, tags it with a TileAttributesHolder and calls onTileCreated
        // once; later requests return the cached instance.
        Tile myView = (Tile) this.tilesView.get(pTile);
        if (myView == null) {
            myView = (Tile) LayoutInflater.from(this.mContext).inflate(Utils.getLayoutResourceIdByName(this.mContext, this.mConfigManager.getTileLayout(pTile)), null);
            this.tilesView.put(pTile, myView);
            myView.setTag(new TileAttributesHolder(myView));
            myView.onTileCreated();
        }
        return myView;
    }

    public void onHiddenChanged(boolean hidden) {
        // Only tiles that have already been inflated get the event; keys whose tile was never
        // built are skipped.
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.size(); i++) {
                Tile myView = (Tile) this.tilesView.get(this.tiles.get(i));
                if (myView != null) {
                    myView.onHiddenChanged(hidden);
                }
            }
        }
    }

    public void onResume() {
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.size(); i++) {
                Tile myView = (Tile) this.tilesView.get(this.tiles.get(i));
                // Unlike onHiddenChanged, resume reaches only tiles that isShown reports as on
                // screen, meaning the view and all its ancestors are visible and attached.
                if (myView != null && myView.isShown()) {
                    myView.onResume();
                }
            }
        }
    }
}
