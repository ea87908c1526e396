package com.orange.appsplus;

public final class R {
	public static final class anim {
		public static final int appsplus_push_left_in = 0x7f04000b;
		public static final int appsplus_push_left_out = 0x7f04000c;
	}

	public static final class attr {
		/** <nobr>SDK</nobr>'s export catalog url.
				Absolute or relative path to the xml catalog.
		*/
		public static final int appsplus_catalogUrl = 0x7f010000;
		/** <nobr>SDK</nobr>'s client ID used for catalog exchanges.
		*/
		public static final int appsplus_clientId = 0x7f010001;
		/** Flag to show the list of catalogs as the home page.</br>
			Supported values: <I>true</I> or <I>false</I>. 
		*/
		public static final int appsplus_catologsListAsHomePage = 0x7f010002;
		/** Description of a collection of layouts used to draw indicators for the <pre>PagerWithCursor</pre> widget. 
		*/
		public static final int array_layout = 0x7f010003;
		/** Padding between cursors. 
		*/
		public static final int cursor_padding = 0x7f010004;
	}

	public static final class color {
		/** Orange brand color. 
         */
		public static final int appsplus_orange_brand = 0x7f060002;
		/** Darkest grey. 
         */
		public static final int appsplus_grey_darkest = 0x7f060001;
		/** Light grey.
         */
		public static final int appsplus_grey_light = 0x7f060000;
		/** Coverflow's background color 
		*/
		public static final int appsplus_coverflow_background = 0x7f060003;
		/** Text color displayed in the coverflow. 
		*/
		public static final int appsplus_coverflow_text_color = 0x7f060004;
		/** Color of the semi transparent veil shown on coverflow's items. 
		*/
		public static final int appsplus_coverflow_veil = 0x7f060005;
	}

	public static final class dimen {
		/** Maximum width of the chevrons in the list of catalog. 
	 	*/
		public static final int appsplus_list_chevron_max_width = 0x7f070009;
		/** Width of the image icon in the list of catalog. 
		*/
		public static final int appsplus_list_icon_width = 0x7f070008;
		/** Maximum width of the price in the list of catalog.  
		*/
		public static final int appsplus_price_max_width = 0x7f07000a;
		
		/** Coverflow: maximum image height. 
		*/
		public static final int appsplus_coverflow_image_max_height = 0x7f07000b;
		/** Coverflow: minimum image width. 
		*/
		public static final int appsplus_coverflow_image_min_width = 0x7f07000c;
		/** Spacing between coverflow images.  
		*/
		public static final int appsplus_coverflow_images_spacing = 0x7f07000d;
		/** Size of the bullets in the coverflow.
		*/
		public static final int appsplus_coverflow_bullet_size = 0x7f070010;
		/** Max height of side by side images.
		*/
		public static final int appsplus_sidebyside_image_max_height = 0x7f07000e;
		/** Spacing between application preview images.
		*/
		public static final int appsplus_application_previews_spacing = 0x7f07000f;

		/** Divider height. 
		*/
		public static final int appsplus_divider_height = 0x7f070005;
		/** Left margin for catalog items. 
		*/
		public static final int appsplus_items_left_margin = 0x7f070006;
		/** Right margin for catalog items. 
		*/
		public static final int appsplus_items_right_margin = 0x7f070007;
		/** Default spacing. 
		*/
		public static final int appsplus_default_spacing = 0x7f070002;
		/** Large spacing. 
		*/
		public static final int appsplus_large_spacing = 0x7f070003;
		/** Extra-large spacing. 
		*/
		public static final int appsplus_xlarge_spacing = 0x7f070004;
		/** Small spacing. 
		*/
		public static final int appsplus_small_spacing = 0x7f070001;
		/** Extra-small spacing. 
		*/
		public static final int appsplus_xsmall_spacing = 0x7f070000;
	}

	public static final class drawable {
		/** Drawable used to draw a border */
		public static final int appsplus_background_border = 0x7f02003d;
		/** Bullet drawables for default and selected states.
		*/
		public static final int appsplus_bullet_default = 0x7f02003f;
		public static final int appsplus_bullet_selected			= 0x7f020040;
		public static final int appsplus_bullet = 0x7f02003e;
		/** Left chevron drawables.*/
		public static final int appsplus_chevron_left_default = 0x7f020041;
		public static final int appsplus_chevron_left_disable = 0x7f020042;
		public static final int appsplus_chevron_left_focused = 0x7f020043;
		public static final int appsplus_chevron_left_pressed = 0x7f020044;
		public static final int appsplus_chevron_left_selector = 0x7f020045;
		/** Right chevron drawables.*/
		public static final int appsplus_chevron_right_default = 0x7f020046;
		public static final int appsplus_chevron_right_disable = 0x7f020047;
		public static final int appsplus_chevron_right_focused = 0x7f020048;
		public static final int appsplus_chevron_right_pressed = 0x7f020049;
		public static final int appsplus_chevron_right_selector = 0x7f02004a;
		/** Default banner image. 
		*/
		public static final int appsplus_default_banner = 0x7f02004b;
		/** Default icon used as catalog item icon. 
		*/
		public static final int appsplus_default_icon = 0x7f02004c;
		/** AppsPlus divider drawable */
		public static final int appsplus_divider_horizontal_dark = 0x7f02004d;
		/** Default image used when a preview is not available. 
		*/
		public static final int appsplus_preview_not_available = 0x7f02004e;
	}

	public static final class id {
		/** <nobr>Item</nobr>'s ID for containing frame where AppsPlus view is displayed.
		*/
		public static final int appsplus_main_content_frame = 0x7f090066;
		/** Element attached to an <nobr>AppsPlus</nobr> view.
		*/
		public static final int appsplus_attached_element = 0x7f090000;
		
		public static final int coverflow_container = 0x7f090068;
		public static final int coverflow_veil = 0x7f090069;
		/** <nobr>Item</nobr> ID of the first divider.
		*/
		public static final int first_divider = 0x7f090088;
		
		public static final int appsplus_basic_container = 0x7f09005f;
		/** <nobr>Item</nobr> ID used as input field in form page.
		*/
		public static final int appsplus_input_text_field = 0x7f090073;
		/** <nobr>Item</nobr> ID used as label in input form page view. 
		*/
		public static final int appsplus_input_text_label = 0x7f090072;
		
		public static final int coverflow_item_banner = 0x7f09006d;
		public static final int coverflow_item_padding = 0x7f09006b;
		public static final int coverflow_item_area = 0x7f09006a;
		public static final int coverflow_item_name = 0x7f09006c;
		public static final int coverflow_separator = 0x7f090067;
		/** <nobr>Item</nobr> ID for the description in item view.
		*/
		public static final int item_element_desc = 0x7f090071;
		public static final int item_element_icon = 0x7f09006f;
		public static final int item_element_name = 0x7f090070;
		/** <nobr>Item</nobr> ID for the price in item view.
		*/
		public static final int item_element_price = 0x7f09006e;
		/** <nobr>Item</nobr> ID for the description in list item view.
		*/
		public static final int list_item_element_desc = 0x7f090077;
		public static final int list_item_element_icon = 0x7f090075;
		public static final int list_item_element_name = 0x7f090076;
		/** <nobr>Item</nobr> ID for the price in list item view.
		*/
		public static final int list_item_element_price = 0x7f090074;
		public static final int named_list_root = 0x7f090079;
		public static final int list_item_separator_title = 0x7f090078;
		
		public static final int page_appli_icon = 0x7f09007a;
		public static final int page_appli_name = 0x7f09007b;
		public static final int page_appli_btnline = 0x7f09007c;
		/** <nobr>Item</nobr> ID for the <I>Launch</I> button in application view.
		*/
		public static final int page_appli_btn_launch = 0x7f09007d;
		public static final int page_appli_btn_spacing = 0x7f09007e;
		/** <nobr>Item</nobr> ID for the <I>Update</I> button in application view.
		*/
		public static final int page_appli_btn_update = 0x7f09007f;
		/** <nobr>Item</nobr> ID for the <I>Interested</I> button in application view.
		*/
		public static final int page_appli_btn_interested = 0x7f090080;
		/** <nobr>Item</nobr> ID for the <I>Call</I> buttons in application view.
		*/
		public static final int page_appli_btns_call = 0x7f090083;
		/** <nobr>Item</nobr> ID for the <I>More</I> buttons in application view.
		*/
		public static final int page_appli_btns_more = 0x7f090087;
		/** <nobr>Item</nobr> ID for the description in application view.
		*/
		public static final int page_appli_desc = 0x7f090081;
		/** <nobr>Item</nobr> ID for the previews in application view.
		*/
		public static final int page_appli_previews = 0x7f090084;
		/** <nobr>Item</nobr> ID for the extended description in application view.
		*/
		public static final int page_appli_rich_desc = 0x7f090082;
		public static final int page_appli_screens_title = 0x7f090085;
		/** <nobr>Item</nobr> ID for the application's screenshot gallery's view in application view.
		*/
		public static final int page_appli_screenshots = 0x7f090086;
		/** <nobr>Item</nobr> ID used as container for the group page view.
		*/
		public static final int page_group_container = 0x7f090089;
		/** <nobr>Item</nobr> ID used as the OK button in input form page.
		*/
		public static final int page_input_form_btn_ok = 0x7f09008d;
		/** <nobr>Item</nobr> ID used as container for the input page view.
		*/
		public static final int page_input_form_container = 0x7f09008c;
		/** <nobr>Item</nobr> ID used as divider in input form page.
		*/
		public static final int page_input_form_divider = 0x7f09008b;
		/** <nobr>Item</nobr> ID used as title in input form page.
		*/
		public static final int page_input_form_title = 0x7f09008a;
		/** <nobr>Item</nobr> ID used as the application's name in the interested page.
		*/
		public static final int page_interested_application = 0x7f09008e;
		/** <nobr>Item</nobr> ID used as the OK button in the interested page.
		*/
		public static final int page_interested_btn_ok = 0x7f09008f;
		public static final int preview_item_img = 0x7f090090;
		public static final int preview_item_name = 0x7f090091;
		public static final int side_by_side_container = 0x7f090092;
		public static final int side_by_side_item_banner = 0x7f090093;
		public static final int side_by_side_item_name = 0x7f090094;
		/** <nobr>Item</nobr> ID used as container for the web content page view.
		*/
		public static final int web_content_container = 0x7f090096;
		/** <nobr>Item</nobr> ID used as the web page progress view.
		*/
		public static final int web_content_progress = 0x7f090095;
	}

	public static final class integer {
		/** Number of columns displayed in the grid view. 
		*/
		public static final int appsplus_grid_columns_num = 0x7f080000;
	}

	public static final class layout {
		/** <nobr>AppsPlus</nobr>'s base activity's layout.
		*/
		public static final int appsplus_base_activity = 0x7f03001f;
		public static final int appsplus_button = 0x7f030021;
		/** <nobr>AppsPlus</nobr>'s main coverflow layout.
		*/
		public static final int appsplus_coverflow = 0x7f030022;
		public static final int appsplus_coverflow_item = 0x7f030023;
		public static final int appsplus_divider = 0x7f030024;
		public static final int appsplus_divider_list = 0x7f030025;
		/** List section divider that includes icons. 
		*/
		public static final int appsplus_divider_list_with_icons = 0x7f030026;
		public static final int appsplus_item_element = 0x7f030027;
		public static final int appsplus_item_input_text = 0x7f030028;
		public static final int appsplus_list_item_element = 0x7f030029;
		public static final int appsplus_list_item_separator = 0x7f03002a;
		/** Layout where a named list is displayed. 
		*/
		public static final int appsplus_named_list = 0x7f03002b;
		/** Layout resource used to draw application page. 
		*/
		public static final int appsplus_page_application = 0x7f03002c;
		/** Layout resource used to draw group page. 
		*/
		public static final int appsplus_page_group = 0x7f03002d;
		/** Layout resource used to draw any input page view.
		*/
		public static final int appsplus_page_input_form = 0x7f03002e;
		/** Layout resource used to draw standard interested page view.
		*/
		public static final int appsplus_page_interested = 0x7f03002f;
		public static final int appsplus_preview_item = 0x7f030030;
		/** Side by side view layout for catalog page.  
		*/
		public static final int appsplus_side_by_side = 0x7f030031;
		public static final int appsplus_side_by_side_item = 0x7f030032;
		/** Layout resource used to draw standard web content view.
		*/
		public static final int appsplus_web_content = 0x7f030033;
		
		/** Sample layout for the <nobr>AppsPlus</nobr> base view.
		 */
		public static final int appsplus_base_view_sample = 0x7f030020;
	}

	public static final class string {
		/** Default source URL.
		*/
		public static final int appsplus_source_url = 0x7f0a0000;
		/** Empty string default value. 
		*/
		public static final int appsplus_string_blank = 0x7f0a0001;
		/** Default status string displayed for installed items. 
		*/
		public static final int appsplus_msg_installed = 0x7f0a000d;
		/** Default string for the <I>Download</I> step. 
		*/
		public static final int appsplus_step_download = 0x7f0a0003;
		/** Default string for the <I>Init</I> step. 
		*/
		public static final int appsplus_step_init = 0x7f0a0002;
		/** Default string for the <I>Load catalog</I> step. 
		*/
		public static final int appsplus_step_load_catalog_supp = 0x7f0a0004;
		/** Default string for the <I>Read file</I> step. 
		*/
		public static final int appsplus_step_read_file = 0x7f0a0005;
		/** Default string for the <I>Write file</I> step. 
		*/
		public static final int appsplus_step_write_file = 0x7f0a0006;
		/** Default string for the <I>Load page</I> step. 
		*/
		public static final int appsplus_step_load_page = 0x7f0a0008;
		/** Default string for the <I>Parsing</I> step. 
		*/
		public static final int appsplus_step_parsing = 0x7f0a0007;
		/** Default string for the <I>Orange update</I> step. 
		*/
		public static final int appsplus_step_orange_update = 0x7f0a0009;
		/** Default string for the <I>SMS sending</I> step. 
		*/
		public static final int appsplus_step_sms_sending = 0x7f0a000a;
		/** Default string for the <I>Error</I> step. 
		*/
		public static final int appsplus_step_error = 0x7f0a000b;
		/** Default string for the <I>Idle</I> step. 
		*/
		public static final int appsplus_step_idle = 0x7f0a000c;
		/** Default title for the screenshots. 
		*/
		public static final int appsplus_title_screenshots = 0x7f0a000e;
		
		/** Default string for the extract name.
		*/
		public static final int appsplus_default_extract_name = 0x7f0a001b;
		/** Default string for the page title in content table.
		*/
		public static final int appsplus_content_table_title = 0x7f0a001d;
		/** Default string for the page title when a catalog is empty.
		*/
		public static final int appsplus_no_content_title = 0x7f0a001c;
		/** Default string for the label when a call cannot be made.
		*/
		public static final int appsplus_call_error = 0x7f0a001a;
		/** Default string for the <I>More</I> error message.
		*/
		public static final int appsplus_more_error = 0x7f0a0019;
		/** Default string for the <I>Accept</I> button.
		*/
		public static final int appsplus_btn_accept = 0x7f0a0018;
		/** Default string for the <I>Call</I> button look.
		*/
		public static final int appsplus_btn_call = 0x7f0a0015;
		/** Default string for the <I>Error fill</I> button.
		*/
		public static final int appsplus_btn_error_fill = 0x7f0a001f;
		/** Default string for the <I>Install</I> button. 
		*/
		public static final int appsplus_btn_install = 0x7f0a0010;
		/** Default string for the <I>I'm interested</I> button look.
		*/
		public static final int appsplus_btn_interested = 0x7f0a0012;
		/** Default string for the <I>Launch</I> button look.
		*/
		public static final int appsplus_btn_launch = 0x7f0a000f;
		/** Default string for the <I>More</I> button look.
		*/
		public static final int appsplus_btn_more = 0x7f0a0013;
		/** Default string for the <I>Rate this application</I> button look.
		*/
		public static final int appsplus_btn_rate = 0x7f0a0014;
		/** Default string for the <I>Send SMS</I> button look.
		*/
		public static final int appsplus_btn_sms = 0x7f0a0016;
		/** Default string for the <I>Submit</I> button look.
		*/
		public static final int appsplus_btn_submit = 0x7f0a001e;
		/** Default string for the <I>Update</I> button. 
		*/
		public static final int appsplus_btn_update = 0x7f0a0011;
		/** Default string for the <I>USSD</I> button. 
		*/
		public static final int appsplus_btn_ussd = 0x7f0a0017;
		
		/** Introduction text for the interested page.
		*/
		public static final int appsplus_interested_intro = 0x7f0a0021;
		/** Message for the interested page.
		*/
		public static final int appsplus_interested_msg = 0x7f0a0022;
		/** Title for the interested page.
		*/
		public static final int appsplus_interested_title = 0x7f0a0020;
		/** Wait message.
		*/
		public static final int app_wait = 0x7f0a0024;
		/** Result OK button name in result page.
		*/
		public static final int result_dialog_btn = 0x7f0a0023;
		
		/** Error string when an operation is aborted. 
		*/
		public static final int error_abort = 0x7f0a002f;
		/** Error string for already loading content. 
		*/
		public static final int error_busy = 0x7f0a0030;
		/** Error string when catalog cannot be updated. 
		*/
		public static final int error_catalog = 0x7f0a0029;
		/** Error string when display cannot be updated. 
		*/
		public static final int error_display = 0x7f0a002c;
		/** Error string when download content failed. 
		*/
		public static final int error_download = 0x7f0a0027;
		/** Error string when content provided can't be parsed.
		*/
		public static final int error_parsing = 0x7f0a002a;
		/** Error string used when file system is having troubles.
		*/
		public static final int error_sdcard = 0x7f0a0031;
		/** Error string used for unknown errors.
		*/
		public static final int error_unknown = 0x7f0a0032;
		/** Warning string when display cannot be updated. 
		*/
		public static final int warning_display = 0x7f0a002d;
		/** Warning string when content download failed. 
		*/
		public static final int warning_download = 0x7f0a0028;
		/** Warning string when content provided is not parsed. 
		*/
		public static final int warning_parsing = 0x7f0a002b;
		/** Warning string when cache cannot be saved. 
		*/
		public static final int warning_storage = 0x7f0a002e;
		/** String used when content is not modified.
		*/
		public static final int ok_not_modified = 0x7f0a0026;
		/** String used when no error occured.
		*/
		public static final int no_error = 0x7f0a0025;
	}


	/** Styleable attribute sets.
		<p>Includes the following for a {@link com.orange.appsplus.widget.PagerWithCursor} view:</p>
		<ul>
				   <li>{@link #PagerWithCursor_array_layout com.orange.appsplus:array_layout}</li>
				   <li>{@link #PagerWithCursor_cursor_padding com.orange.appsplus:cursor_padding}</li>
				</ul>
	 @see android.content.res.TypedArray#getResourceId
				   @see android.content.res.TypedArray#getDimensionPixelSize
	    */
	public static final class styleable {
		/** Attributes of the AppsPlus base view.
		*/
		public static final int[] AppsPlusBaseView = { 0x7f010000,0x7f010001,0x7f010002 };
		/** @attr name com.orange.appsplus:appsplus_catalogUrl
		*/
		public static final int AppsPlusBaseView_appsplus_catalogUrl = 0;
		/** @attr name com.orange.appsplus:appsplus_clientId
		*/
		public static final int AppsPlusBaseView_appsplus_clientId = 1;
		/** @attr name com.orange.appsplus:appsplus_catologsListAsHomePage
		*/
		public static final int AppsPlusBaseView_appsplus_catologsListAsHomePage = 2;
		/** Description of the set of attributes for the custom Gallery widget.
			       @see #CustomGallery_android_galleryItemBackground
		*/
		public static final int[] CustomGallery = { 0x0101004c };
		/** Attribute used to set the background of each Gallery child.
		 <p>This should be a reference to a drawable resource.</p>
			 @attr name android:galleryItemBackground
		*/
		public static final int CustomGallery_android_galleryItemBackground = 0;
		public static final int[] PagerWithCursor = { 0x7f010003,0x7f010004 };
		/** Description of a collection of layouts used to draw indicators for the <pre>PagerWithCursor</pre> widget. 
		  @attr name com.orange.appsplus:array_layout
		  */
		public static final int PagerWithCursor_array_layout = 0;
		/** Padding between cursors. 
		  @attr name com.orange.appsplus:cursor_padding
		  */
		public static final int PagerWithCursor_cursor_padding = 1;
	};
}
