package com.orange.appsplus.widget;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.appsplus.R;
import com.orange.appsplus.catalog.CatalogException;
import com.orange.appsplus.catalog.Category;
import com.orange.appsplus.catalog.Element;
import com.orange.appsplus.util.ImageDisplayInterface;
import com.orange.appsplus.util.ImageInfo;
import com.orange.appsplus.util.ImagesLoaderManager;
import com.orange.appsplus.util.NetworkTools;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * Class responsible for displaying contents in a coverflow list
 */
final class CoverflowView extends LinearLayout implements PagerWithCursor.OnPagerEventListener {
    // PRIVATE ATTRIBUTES
	private PagerWithCursor mPager;
	private CoverflowAdapter mAdapter;
	private PageContext mPageContext;
	private boolean mLoadingCompleted = false;
	private Category mCoverflow;

	// PRIVATE CONSTANT
	/*default*/static final float X_MOVING_BEFORE_CLICK_CANCELLATION = 10;
	/*default*/static final float BANNER_RATIO = 9.0f / 16.0f;

	/**
	 * Base constructor
	 * <p>
	 * Find and index views
	 * 
	 * @param pContext
	 *            The page context
	 * @param pCoverflow
	 *            The content of the coverflow
	 * @param pUseDefaultAdapter
	 *            Indicate if we have to set the adapter or not
	 * @throws CatalogException
	 */
	public CoverflowView(PageContext pContext, Element pCoverflow,
			boolean pUseDefaultAdapter) throws CatalogException {
		// The superclass constructor has to run first, so the view exists even when the checks
		// below throw.
		super(pContext.getAndroidContext());
		if (pCoverflow == null) {
			throw new CatalogException("Null parameter");
		} else if (pCoverflow.getType() != Element.ElementTypes.COVERFLOW) {
			throw new CatalogException(
					"Class \"CoverflowView\" cannot use an element of type "
							+ pCoverflow.getType());
		} else {
			// This cast relies on COVERFLOW elements being Category instances; the type test above
			// is its only guard.
			mCoverflow = (Category) pCoverflow;
			// An empty coverflow is refused, so the default adapter always receives at least one
			// element.
			if (mCoverflow.isEmpty()) {
				throw new CatalogException("CoverflowView - List empty");
			} else {
				this.mPageContext = pContext;
				// Instantiate template
				LayoutInflater.from(mPageContext.getAndroidContext()).inflate(
						R.layout.appsplus_coverflow, this, true);
				// Configure view
				this.setupView(pUseDefaultAdapter);
			}
		}
	}

	/**
	 * Base Constructor
	 * <p>
	 * Find and index views
	 * 
	 * @param pContext
	 *            The page context
	 * @param pCoverflow
	 *            The content of the coverflow
	 * @throws CatalogException
	 */
	public CoverflowView(PageContext pContext, Element pCoverflow) throws CatalogException {
		this(pContext, pCoverflow, true);
	}

	/** {@inheritDoc} */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Display a veil to signal that the action is cancellable
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// While the pager is already scrolling, a new touch does not show the pressed veil.
			if (!mPager.isScrolling()) {
				this.findViewById(R.id.coverflow_veil).setVisibility(View.VISIBLE);
			}
			// if the user tries to scroll the coverflow, hide the veil.
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (mPager.isScrolling()) {
				this.findViewById(R.id.coverflow_veil).setVisibility(View.GONE);
			}
			// finally if no scrolling made, remove the veil.
		} else {
			// UP, CANCEL and any other action always remove the veil.
			this.findViewById(R.id.coverflow_veil).setVisibility(View.GONE);
		}
		// The veil is visual only; every event still reaches the pager and its children.
		return super.dispatchTouchEvent(event);
	}

	/** {@inheritDoc}} */
	@Override
	public void onPageSelected(int currentPosition, int size) {}

	/** {@inheritDoc}} */
	@Override
	public void onPageClicked(int position, View v) {
		final Element selectedElement = mAdapter.getElementAt(position);
		if (mPageContext.getGuiListener() != null) {
			// Set the element for the GUI observers
			mPageContext.getGuiListener().onSelectElement(selectedElement.getId());
            mPageContext.getGuiListener().onUserAction(258, mCoverflow.getName(), selectedElement.getName(), null); 
		}
	}

	/**
	 * Handler for the coverflow while figures are loaded
	 * 
	 * @param lastLoaded
	 *            Last loaded element
	 */
	@Override
	public void onPageLoaded(int lastLoaded) {
		// Once loading is marked complete, later image arrivals no longer change visibility or
		// auto-scroll.
		if (!mLoadingCompleted) {
			// The view starts GONE in setupView, and the first image at position 0 reveals it.
			if (lastLoaded == 0 && getVisibility() != View.VISIBLE) {
				// We display the coverflow once the first picture has been
				// loaded
				setVisibility(View.VISIBLE);
				if (mAdapter.getCount() <= 1) {
					// If there is only one picture, stop loading
					mLoadingCompleted = true;
				}
			} else if (lastLoaded > 0 && getVisibility() == View.VISIBLE) {
				// Once a further picture is loaded, re-enable auto-scrolling
				// (and stop loading). While hidden, loading waits for position 0.
				mPager.setAutoScroll(this.mPageContext.getAppsPlusTheme().isAutoscrollAllowedInCoverflow());
				mLoadingCompleted = true;
			}
		}
	}
    
    /**
     * Load and set up the views
     * @param pUseDefaultAdapter
     */
    private void setupView(boolean pUseDefaultAdapter) {
		// Local instance of theme
		// + preference checking
		final AppsPlusTheme theme = mPageContext.getAppsPlusTheme();
        // We hide the coverflow by default
        this.setVisibility(View.GONE);
        // Setup local views
        this.findViewById(R.id.coverflow_veil).setBackgroundResource(theme.getCoverflowPressedVeil()); 
        this.mPager = (PagerWithCursor) findViewById(R.id.coverflow_container);
        // A value of 0 means the theme sets no item background, so the layout's own background is
        // kept.
        if (theme.getCoverflowItemBackground() != 0) {
			this.mPager.setBackgroundResource(theme.getCoverflowItemBackground());
		}
        // Set the right height depending on the display width (or height if in landscape mode)
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // The smaller screen side is the portrait width, so the banner height is the same in both
        // orientations. For example, 1080x1920 with no padding gives width 1080 and height
        // (int)(1080 * 9/16) = 607.
        int width = Math.min(metrics.widthPixels, metrics.heightPixels)
                    - this.getPaddingLeft() - this.getPaddingRight();
        int height = (int)(width * BANNER_RATIO);
        this.mPager.adjustContentSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Set up the cursor drawable
        try {
            // getDrawable throws NotFoundException for an unknown id. A drawable that is not a
            // StateListDrawable is ignored, and the pager keeps its own bullets.
            Drawable bullet = this.mPageContext.getAndroidContext().getResources()
						                    .getDrawable(theme.getCoverflowBullet());
            if (bullet instanceof StateListDrawable) {
                this.mPager.setBulletsDrawable((StateListDrawable) bullet);
            }
        } catch (Resources.NotFoundException e) { /* Nothing to do here */ }
        // If the adapter has not been defined by the inheriting class, we set it up.
        if (pUseDefaultAdapter) {
            mAdapter = new CoverflowAdapter(this.mPageContext);
            mAdapter.setOnPagerEventListener(this);
            mPager.setPagerAdapter(mAdapter);
            mPager.setOnPagerEventListener(this);
            // This counts only the elements whose image was available at once. The rest arrive
            // later through displayImage and then onPageLoaded.
            int itemsReadyCount = 0;
            for (Element item : mCoverflow) {
                if (mAdapter.add(item)) {
                    itemsReadyCount++;
                }
            }
            // If any image is already ready, the view shows at once instead of waiting for
            // onPageLoaded(0).
            if (itemsReadyCount > 0) {
            	setVisibility(View.VISIBLE);
            }
            // With a single element there is no cursor and no auto-scroll. Loading completes here
            // only if its image is ready; otherwise onPageLoaded(0) completes it.
            if (mAdapter.getCount() <= 1) {
                if (itemsReadyCount > 0) {
                    mLoadingCompleted = true;
                }
                mPager.hideCursor(true);
                mPager.setAutoScroll(false);
            } else if (itemsReadyCount > 1) {
            	// Enable auto-scrolling if allowed
            	mPager.setAutoScroll(theme.isAutoscrollAllowedInCoverflow());
            	// With fewer than two ready images, auto-scroll stays off until onPageLoaded
            	// reports a position above 0.
            	mLoadingCompleted = true;
            }
            // Notify once, after all adds, so the pager sees the final count.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter associated with the coverflow
     */
    static class CoverflowAdapter extends PagerAdapter implements ImageDisplayInterface {
        // PRIVATE ATTRIBUTES
		private ArrayList<Element> mElementsList = new ArrayList<Element>();
        /**
         * This list runs parallel to mElementsList with the same index. A null entry means the
         * image has not arrived yet.
         */
        private ArrayList<Bitmap> mBannersList = new ArrayList<Bitmap>();
		private PagerWithCursor.OnPagerEventListener mListenerAdapter;
        // Theme management
		private ImagesLoaderManager mImageLoader = null;
		private ColorStateList mItemTextColor; 
		private int mItemBackground = 0;
        private boolean mDisplayName = false;
		/**
		 * These are positions whose bitmap arrived after their view may already exist.
		 * getItemPosition reports each of them once as POSITION_NONE, so the page is rebuilt.
		 */
		private BitSet mRefreshMask = new BitSet();

		/**
		 * Base constructor for the adapter
		 * 
		 * @param pPageContext
		 *            The page context
		 */
        public CoverflowAdapter(PageContext pPageContext) {
            AppsPlusTheme theme = pPageContext.getAppsPlusTheme();
            // Fill up the values for the item appearance from given theme
            mItemBackground = theme.getCoverflowItemBackground();
            try {
                mItemTextColor = pPageContext.getAndroidContext().getResources()
					                            .getColorStateList(theme.getCoverflowItemTextColor());
            } catch (Resources.NotFoundException e) {
                Log.i("AppsPlus_Widget", "Coverflow: Text color resource not found");
                mItemTextColor = null;
            }
            mDisplayName = theme.isNameDisplayedInCoverflow();
            mImageLoader = pPageContext.getImageLoader();
        }

        /**
		 * Add an element to the coverflow content
		 * 
		 * @param elt
		 *            The element to add
		 * @return <em>true</em> if the element's image is already available
		 */
        public boolean add(Element elt) {
            // ArrayList.add always returns true, so the branch below always runs.
            boolean success = mElementsList.add(elt);
            if (success) {
                Bitmap image = null;
                if (!TextUtils.isEmpty(elt.getBannerUrl())) {
                    // getCount()-1 is the index of the element just added. The banner URL is
                    // preferred over the icon URL.
                    image = this.getImagecontent(elt.getBannerUrl(), this.getCount()-1);
                } else if (!TextUtils.isEmpty(elt.getIconUrl())) {
                    image = this.getImagecontent(elt.getIconUrl(), this.getCount()-1);
                }
                // A null image is stored as well, so both lists keep the same indexes.
                success = this.mBannersList.add(image);
                // The result is true only when the image was available immediately.
                success = success && (image != null);
            }
            return success;
        }

        /**
		 * Return the element at the specified index, or <em>null</em> if the
		 * given index in invalid
		 */
		public final Element getElementAt(int pIndex) {
			Element elt = null;
			if (!mElementsList.isEmpty()) {
				try {
					// An out-of-range index yields null instead of an exception.
					elt = mElementsList.get(pIndex);
				} catch (IndexOutOfBoundsException e) {}
			}
			return elt;
		}

        /** {@inheritDoc} */
        @Override
        public void displayImage(ImageInfo pImage, Bitmap pBitmap) {
            // The supplementary info must be the Integer index set in getImagecontent.
            int position = (Integer) pImage.getSupplementaryInfo();
            // The bit is set before notifyDataSetChanged so getItemPosition can see it.
            this.mRefreshMask.set(position, true);
            this.mBannersList.set(position, pBitmap);
            // The listener must already be set when images arrive; there is no null check here.
            this.mListenerAdapter.onPageLoaded(position);
            this.notifyDataSetChanged();
        }
        
        /**
		 * Send the given element to the observer for the coverflow listener
		 * 
		 * @param position
		 *            The position of the element to notify
		 * @param v
		 *            The clicked view
		 */
		void sendToPagerEventListener(int position, View v) {
			if (mListenerAdapter != null) {
				mListenerAdapter.onPageClicked(position, v);
			}
		}
		
		public void setOnPagerEventListener(PagerWithCursor.OnPagerEventListener listener) {
			this.mListenerAdapter = listener;
		}

        /**
		 * Method called to create a new object at the given position.
		 * 
		 * @param pContainer
		 *            The current instance of the pager
		 * @param pPosition
		 *            The position at which to create the object
		 * @returns The new object
		 */
		@Override
		public Object instantiateItem(ViewGroup pContainer, final int pPosition) {
		    // Get element's instance
		    Element elt = mElementsList.get(pPosition);
		    // Instantiate layout
		    View view = LayoutInflater.from(pContainer.getContext()).inflate(
																		R.layout.appsplus_coverflow_item,
																		pContainer,
																		false);
		    // Apply background
		    if (mItemBackground != 0) {
		    	view.setBackgroundResource(mItemBackground);
		    }
		    // Used for determining if an object has been removed by the pager
		    view.setTag(pPosition);
		    // Fill up description text
		    String label = TextUtils.isEmpty(elt.getDescription()) ?
							elt.getName() : elt.getDescription();
		    // The content description uses the element description when present, otherwise its
		    // name.
		    view.setContentDescription(label);
		    TextView labelZone = (TextView) view.findViewById(R.id.coverflow_item_name);
			// With names hidden, the padding view is shown in place of the label.
			if (!mDisplayName) {
				labelZone.setVisibility(View.GONE);
		        view.findViewById(R.id.coverflow_item_padding).setVisibility(View.VISIBLE);
			} else {
	    		// Apply text color list if any
	    		if (mItemTextColor != null) {
			        labelZone.setTextColor(mItemTextColor);
	    		}
	    		labelZone.setText(label);
			}
		    final boolean loaded;
            ImageView banner = (ImageView) view.findViewById(R.id.coverflow_item_banner);
            // A null bitmap gets the placeholder banner. The real one replaces it once
            // displayImage forces this page to be recreated.
            if (this.mBannersList.get(pPosition) != null) {
                banner.setImageBitmap(mBannersList.get(pPosition));
                loaded = true;
            } else {
                banner.setImageResource(R.drawable.appsplus_default_banner);
                loaded = false;
            }
		    view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					sendToPagerEventListener(pPosition, v);
				}
			});
		    // The page view is inserted at index 0 of the container.
		    pContainer.addView(view, 0);
		    // if necessary notify activity that a banner has been set.
		    if (loaded)
		    	mListenerAdapter.onPageLoaded(pPosition);

		    return view;
		}

		/** {@inheritDoc} */
		@Override
        public void destroyItem(ViewGroup pContainer, int pIndex, Object pObject) {
            pContainer.removeView((View) pObject);
        }

        /** {@inheritDoc} */
        @Override
		public boolean isViewFromObject(View pView, Object pObject) {
			// The page views themselves serve as the pager's key objects.
			return pView == pObject;
		}

        /** {@inheritDoc} */
        @Override
		public int getCount() {
			return this.mElementsList.size();
		}

        /** {@inheritDoc} */
        @Override
		public int getItemPosition(Object pObject) {
            try {
                // The tag is the position set in instantiateItem. Any cast or lookup failure falls
                // back to the default result.
                int position = ((Integer) ((View)pObject).getTag()).intValue();
                if (!this.mRefreshMask.isEmpty() && this.mRefreshMask.get(position)) {
                    // The bit is cleared so each loaded image recreates its page only once.
                    this.mRefreshMask.set(position, false);
                    return PagerAdapter.POSITION_NONE;
                }
            } catch (Exception e) { /* using default behaviour */ }
		    return super.getItemPosition(pObject);
		}
		
		/**
		 * Load an image from its URL
		 * 
		 * @param pSource
		 *            The URL of the image to get
		 * @param pIndex
		 *            The index of the image to fill
		 * @return the downloaded Image.
		 */
        private Bitmap getImagecontent(String pSource, int pIndex) {
            Bitmap bitmap = null;
            // pIndex travels as supplementary info so displayImage can put the bitmap at the
            // matching position.
            if (this.mImageLoader != null) {
                ImageInfo image = new ImageInfo(this, pSource, null);
                image.setSupplementaryInfo(pIndex);
                bitmap = this.mImageLoader.load(image);
            } else {
                bitmap = NetworkTools.downloadImage(pSource);
            }
			return bitmap;
		}
   }
}
