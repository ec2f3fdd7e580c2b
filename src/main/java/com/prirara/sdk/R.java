package com.prirara.sdk;

public final class R {
	public static final class anim {
		public static int ap1=0x7f040000;
		public static int ap2=0x7f040001;
		public static int base_slide_remain=0x7f040002;
		public static int base_slide_right_in=0x7f040003;
		public static int base_slide_right_out=0x7f040004;
		public static int hold=0x7f040005;
		public static int myrotate=0x7f040006;
		public static int push_right_in=0x7f040007;
		public static int push_right_out=0x7f040008;
		public static int slide_in_from_bottom=0x7f040009;
		public static int slide_in_from_top=0x7f04000a;
		public static int slide_out_to_bottom=0x7f04000b;
		public static int slide_out_to_top=0x7f04000c;
	}
	public static final class array {
		public static int auto_white_list=0x7f090002;
		public static int filter_package_app_update=0x7f090001;
		public static int weather_name=0x7f090000;
	}
	public static final class attr {
        public static int ptrAdapterViewBackground=0x7f010012;
        public static int ptrAnimationStyle=0x7f01000e;
        /** <p>drawable
         */
        public static int ptrDrawable=0x7f010008;
        /** <p>bottom drawable
         */
        public static int ptrDrawableBottom=0x7f010014;
        /** <p>end drawable
         */
        public static int ptrDrawableEnd=0x7f01000a;
        /** <p>start drawable
         */
        public static int ptrDrawableStart=0x7f010009;
        /** <p>top drawable
         */
        public static int ptrDrawableTop=0x7f010013;
        /** <p>header background
         */
        public static int ptrHeaderBackground=0x7f010003;
        /** <p>header sub text color
         */
        public static int ptrHeaderSubTextColor=0x7f010005;
        public static int ptrHeaderTextAppearance=0x7f01000c;
        /** <p>header text color
         */
        public static int ptrHeaderTextColor=0x7f010004;
        public static int ptrListViewExtrasEnabled=0x7f010010;
        /** <p>mode
         */
        public static int ptrMode=0x7f010006;
        /** <p>over scroll
         */
        public static int ptrOverScroll=0x7f01000b;
        /** <p>refreshable view background
         */
        public static int ptrRefreshableViewBackground=0x7f010002;
        public static int ptrRotateDrawableWhilePulling=0x7f010011;
        public static int ptrScrollingWhileRefreshingEnabled=0x7f01000f;
        /** <p>show indicator
         */
        public static int ptrShowIndicator=0x7f010007;
        public static int ptrSubHeaderTextAppearance=0x7f01000d;
        public static int roundHeight=0x7f010001;
        public static int roundWidth=0x7f010000;
	}
	public static final class color {
		public static int aliceblue=0x7f07002c;
		public static int antiquewhite=0x7f070022;
		public static int aqua=0x7f070082;
		public static int aquamarine=0x7f070063;
		public static int azure=0x7f07002a;
		public static int beige=0x7f070027;
		public static int bisque=0x7f07000d;
		public static int black=0x7f070091;
		public static int blanchedalmond=0x7f07000b;
		public static int blue=0x7f07008d;
		public static int blueviolet=0x7f07005b;
		public static int brown=0x7f070050;
		public static int burlywood=0x7f070034;
		public static int cadetblue=0x7f070071;
		public static int chartreuse=0x7f070064;
		public static int chocolate=0x7f07003f;
		public static int coral=0x7f070017;
		public static int cornflowerblue=0x7f070070;
		public static int cornsilk=0x7f070007;
		public static int crimson=0x7f070037;
		public static int cyan=0x7f070083;
		public static int darkblue=0x7f07008f;
		public static int darkcyan=0x7f070089;
		public static int darkgoldenrod=0x7f070047;
		public static int darkgray=0x7f07004e;
		public static int darkgreen=0x7f07008c;
		public static int darkgrey=0x7f07004f;
		public static int darkkhaki=0x7f070044;
		public static int darkmagenta=0x7f070059;
		public static int darkolivegreen=0x7f070072;
		public static int darkorange=0x7f070016;
		public static int darkorchid=0x7f070052;
		public static int darkred=0x7f07005a;
		public static int darksalmon=0x7f070031;
		public static int darkseagreen=0x7f070057;
		public static int darkslateblue=0x7f070075;
		public static int darkslategray=0x7f07007b;
		public static int darkslategrey=0x7f07007c;
		public static int darkturquoise=0x7f070087;
		public static int darkviolet=0x7f070054;
		public static int deeppink=0x7f07001b;
		public static int deepskyblue=0x7f070088;
		public static int dimgray=0x7f07006d;
		public static int dimgrey=0x7f07006e;
		public static int dodgerblue=0x7f070080;
		public static int firebrick=0x7f070048;
		public static int floralwhite=0x7f070005;
		public static int forestgreen=0x7f07007e;
		public static int fuchsia=0x7f07001c;
		public static int gainsboro=0x7f070036;
		public static int ghostwhite=0x7f070024;
		public static int gold=0x7f070011;
		public static int goldenrod=0x7f070039;
		public static int gray=0x7f07005e;
		public static int green=0x7f07008b;
		public static int greenyellow=0x7f07004c;
		public static int grey=0x7f07005f;
		public static int honeydew=0x7f07002b;
		public static int hotpink=0x7f070018;
		public static int indianred=0x7f070041;
		public static int indigo=0x7f070073;
		public static int ivory=0x7f070001;
		public static int khaki=0x7f07002d;
		public static int lavender=0x7f070032;
		public static int lavenderblush=0x7f070009;
		public static int lawngreen=0x7f070065;
		public static int lemonchiffon=0x7f070006;
		public static int lightblue=0x7f07004d;
		public static int lightcoral=0x7f07002e;
		public static int lightcyan=0x7f070033;
		public static int lightgoldenrodyellow=0x7f070020;
		public static int lightgray=0x7f07003c;
		public static int lightgreen=0x7f070056;
		public static int lightgrey=0x7f07003d;
		public static int lightpink=0x7f070013;
		public static int lightsalmon=0x7f070015;
		public static int lightseagreen=0x7f07007f;
		public static int lightskyblue=0x7f07005c;
		public static int lightslategray=0x7f070067;
		public static int lightslategrey=0x7f070068;
		public static int lightsteelblue=0x7f07004a;
		public static int lightyellow=0x7f070002;
		public static int lime=0x7f070085;
		public static int limegreen=0x7f07007a;
		public static int linen=0x7f070021;
		public static int magenta=0x7f07001d;
		public static int maroon=0x7f070062;
		public static int mediumaquamarine=0x7f07006f;
		public static int mediumblue=0x7f07008e;
		public static int mediumorchid=0x7f070046;
		public static int mediumpurple=0x7f070055;
		public static int mediumseagreen=0x7f070079;
		public static int mediumslateblue=0x7f070066;
		public static int mediumspringgreen=0x7f070086;
		public static int mediumturquoise=0x7f070074;
		public static int mediumvioletred=0x7f070042;
		public static int midnightblue=0x7f070081;
		public static int mintcream=0x7f070025;
		public static int mistyrose=0x7f07000c;
		public static int moccasin=0x7f07000e;
		public static int navajowhite=0x7f07000f;
		public static int navy=0x7f070090;
		public static int oldlace=0x7f07001f;
		public static int olive=0x7f070060;
		public static int olivedrab=0x7f07006b;
		public static int orange=0x7f070014;
		public static int orangered=0x7f07001a;
		public static int orchid=0x7f07003a;
		public static int palegoldenrod=0x7f07002f;
		public static int palegreen=0x7f070053;
		public static int paleturquoise=0x7f07004b;
		public static int palevioletred=0x7f070038;
		public static int papayawhip=0x7f07000a;
		public static int peachpuff=0x7f070010;
		public static int peru=0x7f070040;
		public static int pink=0x7f070012;
		public static int plum=0x7f070035;
		public static int powderblue=0x7f070049;
		public static int purple=0x7f070061;
		public static int red=0x7f07001e;
		public static int rosybrown=0x7f070045;
		public static int royalblue=0x7f070077;
		public static int saddlebrown=0x7f070058;
		public static int salmon=0x7f070023;
		public static int sandybrown=0x7f070029;
		public static int seaShell=0x7f070008;
		public static int seagreen=0x7f07007d;
		public static int sienna=0x7f070051;
		public static int silver=0x7f070043;
		public static int skyblue=0x7f07005d;
		public static int slateblue=0x7f07006c;
		public static int slategray=0x7f070069;
		public static int slategrey=0x7f07006a;
		public static int snow=0x7f070004;
		public static int springgreen=0x7f070084;
		public static int steelblue=0x7f070076;
		public static int tan=0x7f07003e;
		public static int teal=0x7f07008a;
		public static int thistle=0x7f07003b;
		public static int tomato=0x7f070019;
		public static int turquoise=0x7f070078;
		public static int violet=0x7f070030;
		public static int wheat=0x7f070028;
		public static int white=0x7f070000;
		public static int whitesmoke=0x7f070026;
		public static int yellow=0x7f070003;
	}
	public static final class dimen {
		/** 窗口的边界
*/
		public static int activity_horizontal_margin=0x7f050000;
		public static int activity_vertical_margin=0x7f050001;
		public static int header_footer_left_right_padding=0x7f050005;
		public static int header_footer_top_bottom_padding=0x7f050006;
		public static int indicator_corner_radius=0x7f050003;
		public static int indicator_internal_padding=0x7f050004;
		public static int indicator_right_padding=0x7f050002;
	}
	public static final class drawable {
		public static int back=0x7f020000;
		public static int back_main=0x7f020001;
		public static int btn_left=0x7f020002;
		public static int btn_refresh=0x7f020003;
		public static int btn_right=0x7f020004;
		public static int btn_share=0x7f020005;
		public static int button_channel_base=0x7f020006;
		public static int button_channel_choose=0x7f020007;
		public static int button_control=0x7f020008;
		public static int buttonleft=0x7f020009;
		public static int buttonright=0x7f02000a;
		public static int buttonstyle=0x7f02000b;
		public static int buttonstyle2=0x7f02000c;
		public static int changecolor=0x7f02000d;
		public static int cir2=0x7f02000e;
		public static int ciricon=0x7f02000f;
		public static int ciricon1=0x7f020010;
		public static int ciricon2=0x7f020011;
		public static int clearcache=0x7f020012;
		public static int coll_shoucang=0x7f020013;
		public static int collection=0x7f020014;
		public static int colled=0x7f020015;
		public static int colltop=0x7f020016;
		public static int comback=0x7f020017;
		public static int default_ptr_flip=0x7f020018;
		public static int default_ptr_rotate=0x7f020019;
		public static int delete=0x7f02001a;
		public static int dialogstyle=0x7f02001b;
		public static int download=0x7f02001c;
		public static int fast_add=0x7f02001d;
		public static int fast_added=0x7f02001e;
		public static int fenfenlei=0x7f02001f;
		public static int fenlei=0x7f020020;
		public static int fenlei1=0x7f020021;
		public static int gameline=0x7f020022;
		public static int ic_launcher=0x7f020023;
		public static int icon_256=0x7f020024;
		public static int icon_sec144=0x7f020025;
		public static int iconclick=0x7f020026;
		public static int indicator_arrow=0x7f020027;
		public static int indicator_bg_bottom=0x7f020028;
		public static int indicator_bg_top=0x7f020029;
		public static int itembackg=0x7f02002a;
		public static int left=0x7f02002b;
		public static int left_2=0x7f02002c;
		public static int lianxiwo=0x7f02002d;
		public static int main_title_detail=0x7f02002e;
		public static int main_title_left=0x7f02002f;
		public static int main_title_right=0x7f020030;
		public static int minetitlebutton=0x7f020031;
		public static int myyijian=0x7f020032;
		public static int namebutton=0x7f020033;
		public static int newone=0x7f020034;
		public static int news_jw=0x7f020035;
		public static int nullany=0x7f020036;
		public static int out_page=0x7f020037;
		public static int prg=0x7f020038;
		public static int progress_1=0x7f020039;
		public static int progress_2=0x7f02003a;
		public static int progress_3=0x7f02003b;
		public static int progress_4=0x7f02003c;
		public static int progress_5=0x7f02003d;
		public static int progress_6=0x7f02003e;
		public static int progress_7=0x7f02003f;
		public static int progress_8=0x7f020040;
		public static int refresh=0x7f020041;
		public static int refresh_2=0x7f020042;
		public static int right=0x7f020043;
		public static int right_2=0x7f020044;
		public static int rightnormal=0x7f020045;
		public static int roundcorerbutton=0x7f020046;
		public static int running=0x7f020047;
		public static int search_base=0x7f020048;
		public static int shadow_left=0x7f020049;
		public static int share=0x7f02004a;
		public static int share_2=0x7f02004b;
		public static int shareandupdate=0x7f02004c;
		public static int sharess=0x7f02004d;
		public static int sharetop=0x7f02004e;
		public static int shezhi1=0x7f02004f;
		public static int shoucang1=0x7f020050;
		public static int sildingbackg=0x7f020051;
		public static int sildingbackg2=0x7f020052;
		public static int sildingbackg3=0x7f020053;
		public static int sildingbackg4=0x7f020054;
		public static int sildingbackg5=0x7f020055;
		public static int textcolor=0x7f020056;
		public static int textview_border=0x7f020057;
		public static int thirdpageone=0x7f020058;
		public static int thirdpagetwo=0x7f020059;
		public static int tuijian=0x7f02005a;
		public static int tuijian1=0x7f02005b;
		public static int tuituijian=0x7f02005c;
		public static int tvbk0=0x7f02005d;
		public static int tvbk1=0x7f02005e;
		public static int waiting=0x7f02005f;
		public static int wlan=0x7f020060;
		public static int xiala=0x7f020061;
	}
	public static final class id {
		public static int Contact_us=0x7f0a0041;
		public static int LinearLayoutTop=0x7f0a000b;
		public static int My_coll=0x7f0a002c;
		public static int action_settings=0x7f0a008b;
		public static int baseline=0x7f0a0036;
		public static int both=0x7f0a0003;
		public static int bt_control=0x7f0a001d;
		public static int button1=0x7f0a000f;
		public static int button2=0x7f0a0012;
		public static int button_item_channel=0x7f0a004d;
		public static int canel=0x7f0a0044;
		public static int cate_title_ib=0x7f0a006f;
		public static int changecolor=0x7f0a0035;
		public static int cl_item_from_2=0x7f0a0056;
		public static int cl_item_image_1=0x7f0a0051;
		public static int cl_item_lineartitle_1=0x7f0a0050;
		public static int cl_item_lineartitle_2=0x7f0a0052;
		public static int cl_item_text_2=0x7f0a0053;
		public static int cl_item_text_3=0x7f0a0057;
		public static int cl_item_time_1=0x7f0a0060;
		public static int cl_item_title_1=0x7f0a0055;
		public static int cl_listview=0x7f0a0072;
		public static int cl_listview_cate=0x7f0a0016;
		public static int clearcache=0x7f0a003e;
		public static int content=0x7f0a0069;
		public static int control=0x7f0a0034;
		public static int det_title=0x7f0a0062;
		public static int det_title_coll=0x7f0a0064;
		public static int det_title_ib1=0x7f0a0063;
		public static int det_title_ib2=0x7f0a0065;
		public static int disabled=0x7f0a0000;
		public static int down_pb=0x7f0a007e;
		public static int drawer_layout=0x7f0a002f;
		public static int editname=0x7f0a003b;
		public static int et_item1=0x7f0a0047;
		public static int first_wlan=0x7f0a0073;
		public static int first_wlan_cate=0x7f0a0017;
		public static int fl_inner=0x7f0a0082;
		public static int flip=0x7f0a0008;
		public static int from_4=0x7f0a005b;
		public static int from_5=0x7f0a005e;
		public static int gallery1=0x7f0a0013;
		public static int gamesline=0x7f0a003f;
		public static int gonevis=0x7f0a006e;
		public static int gridnullview1=0x7f0a0087;
		public static int gv1_control=0x7f0a001e;
		public static int gv2_control=0x7f0a0021;
		public static int headimage=0x7f0a0039;
		public static int ib_control=0x7f0a0019;
		public static int imageBack=0x7f0a000c;
		public static int imageView1=0x7f0a0010;
		public static int imageView2=0x7f0a0015;
		public static int image_4=0x7f0a005a;
		public static int image_item_delete=0x7f0a004e;
		public static int image_item_news=0x7f0a004f;
		public static int imgNotificationIcon=0x7f0a0049;
		public static int item_fast_bt=0x7f0a007a;
		public static int item_fast_iv=0x7f0a0077;
		public static int item_fast_sub_title=0x7f0a0079;
		public static int item_fast_title=0x7f0a0078;
		public static int ivPrg_=0x7f0a007c;
		public static int iv_coll_back=0x7f0a0029;
		public static int iv_item_03=0x7f0a0058;
		public static int linear01=0x7f0a0054;
		public static int llPrg_=0x7f0a007b;
		public static int lv_fast=0x7f0a000a;
		public static int main_vp=0x7f0a0023;
		public static int mainall=0x7f0a002e;
		public static int manualOnly=0x7f0a0004;
		public static int message=0x7f0a0068;
		public static int my_coll_main=0x7f0a003d;
		public static int myc_control=0x7f0a0020;
		public static int n_progress=0x7f0a0081;
		public static int n_text=0x7f0a0080;
		public static int n_title=0x7f0a007f;
		public static int negativeButton=0x7f0a006a;
		public static int nirvana=0x7f0a0061;
		public static int outpage=0x7f0a0031;
		public static int ownshare=0x7f0a0074;
		public static int ownupdate=0x7f0a0075;
		public static int positiveButton=0x7f0a006b;
		public static int progressBar1=0x7f0a0048;
		public static int pullDownFromTop=0x7f0a0005;
		public static int pullFromEnd=0x7f0a0002;
		public static int pullFromStart=0x7f0a0001;
		public static int pullUpFromBottom=0x7f0a0006;
		public static int pull_to_refresh_image=0x7f0a0083;
		public static int pull_to_refresh_progress=0x7f0a0084;
		public static int pull_to_refresh_sub_text=0x7f0a0086;
		public static int pull_to_refresh_text=0x7f0a0085;
		public static int rb1_choose=0x7f0a0025;
		public static int rb2_choose=0x7f0a0026;
		public static int rb3_choose=0x7f0a0027;
		public static int rec_gridview=0x7f0a0076;
		public static int recommend_item_image=0x7f0a0089;
		public static int recommend_item_title=0x7f0a0088;
		public static int rel1_control=0x7f0a0018;
		public static int rel2_control=0x7f0a001c;
		public static int rel3_control=0x7f0a001f;
		public static int rel_coll_titles=0x7f0a0028;
		public static int rel_fast=0x7f0a0009;
		public static int rel_sil=0x7f0a0038;
		public static int rels_00=0x7f0a0032;
		public static int rels_01=0x7f0a0033;
		public static int rg_choose=0x7f0a0024;
		public static int rotate=0x7f0a0007;
		public static int scrollView1=0x7f0a000e;
		public static int send=0x7f0a0045;
		public static int setname=0x7f0a003c;
		public static int text=0x7f0a008a;
		public static int textView0=0x7f0a000d;
		public static int textView1=0x7f0a0011;
		public static int textView2=0x7f0a0014;
		public static int text_yijian=0x7f0a0046;
		public static int textname=0x7f0a003a;
		public static int time_4=0x7f0a005c;
		public static int time_5=0x7f0a005f;
		public static int title=0x7f0a0067;
		public static int title_4=0x7f0a0059;
		public static int title_5=0x7f0a005d;
		public static int title_first=0x7f0a0030;
		public static int title_ib2_d=0x7f0a0071;
		public static int tv=0x7f0a007d;
		public static int tv_control=0x7f0a001a;
		public static int tv_title=0x7f0a0022;
		public static int tv_title_d=0x7f0a0070;
		public static int txtNotificationContent=0x7f0a004c;
		public static int txtNotificationTime=0x7f0a004b;
		public static int txtNotificationTitle=0x7f0a004a;
		public static int txttime=0x7f0a0042;
		public static int view_control=0x7f0a001b;
		public static int view_control1=0x7f0a002a;
		public static int vp_tq_main=0x7f0a0037;
		public static int waiting=0x7f0a006d;
		public static int waiting_father=0x7f0a006c;
		public static int web_fasts=0x7f0a002d;
		public static int webdemo=0x7f0a0066;
		public static int when_list_null=0x7f0a002b;
		public static int yijian=0x7f0a0040;
		public static int yijian_rel=0x7f0a0043;
	}
	public static final class layout {
		public static int activity_ad_main=0x7f030000;
		public static int activity_addetail=0x7f030001;
		public static int activity_category=0x7f030002;
		public static int activity_channel_control=0x7f030003;
		public static int activity_main=0x7f030004;
		public static int activity_my_collection=0x7f030005;
		public static int activity_third=0x7f030006;
		public static int activity_tq_main1=0x7f030007;
		public static int activity_yijian=0x7f030008;
		public static int advercustom=0x7f030009;
		public static int advertiserlist=0x7f03000a;
		public static int aoenotificationstyle_2=0x7f03000b;
		public static int aoenotificationstyle_backup=0x7f03000c;
		public static int backcoverlist=0x7f03000d;
		public static int base=0x7f03000e;
		public static int channel_item=0x7f03000f;
		public static int classification_item_1=0x7f030010;
		public static int classification_item_2=0x7f030011;
		public static int classification_item_3=0x7f030012;
		public static int classification_item_4=0x7f030013;
		public static int classification_item_5=0x7f030014;
		public static int classification_title=0x7f030015;
		public static int detail_header=0x7f030016;
		public static int detailpage_layout=0x7f030017;
		public static int dialog_normal_layout=0x7f030018;
		public static int diviers=0x7f030019;
		public static int fragment_classification=0x7f03001a;
		public static int fragment_mine=0x7f03001b;
		public static int fragment_recommend=0x7f03001c;
		public static int item_fast=0x7f03001d;
		public static int item_prg=0x7f03001e;
		public static int layout_loadapk=0x7f03001f;
		public static int notification_version=0x7f030020;
		public static int pull_to_refresh_header_horizontal=0x7f030021;
		public static int pull_to_refresh_header_vertical=0x7f030022;
		public static int recommend_item=0x7f030023;
		public static int tabstyle=0x7f030024;
	}
	public static final class menu {
		public static int ad_main=0x7f0b0000;
		public static int channel_control=0x7f0b0001;
		public static int my_collection=0x7f0b0002;
		public static int third=0x7f0b0003;
		public static int tq_main=0x7f0b0004;
		public static int yijian=0x7f0b0005;
	}
	public static final class string {
		public static int CoverTitle=0x7f060006;
		public static int DevelopID=0x7f060004;
		public static int MarketId=0x7f060005;
		public static int action_settings=0x7f060002;
		public static int adtitle=0x7f06000a;
		public static int app=0x7f06001a;
		public static int app_name=0x7f060000;
		public static int app_title=0x7f060001;
		public static int back=0x7f060007;
		public static int coin=0x7f06001e;
		public static int download=0x7f06000c;
		public static int downloadfree=0x7f06000b;
		public static int font_zoomin=0x7f060011;
		public static int font_zoomout=0x7f060010;
		public static int freeuse=0x7f06001c;
		public static int give=0x7f06001d;
		public static int hello_world=0x7f060003;
		public static int main_title1=0x7f060021;
		public static int main_title2=0x7f060022;
		public static int market=0x7f060018;
		public static int menu_back=0x7f06000e;
		public static int menu_collection=0x7f06001f;
		public static int menu_home=0x7f06000d;
		public static int menu_next=0x7f06000f;
		public static int pull_to_refresh_pull_label=0x7f060012;
		public static int pull_to_refresh_pull_label1=0x7f060013;
		public static int pull_to_refresh_refreshing_label=0x7f060016;
		public static int pull_to_refresh_refreshing_label1=0x7f060017;
		public static int pull_to_refresh_release_label=0x7f060014;
		public static int pull_to_refresh_release_label1=0x7f060015;
		public static int rb_text_1=0x7f060023;
		public static int rb_text_2=0x7f060024;
		public static int rb_text_3=0x7f060025;
		public static int sectvdefault=0x7f06002a;
		public static int serverurl=0x7f060009;
		public static int share=0x7f060008;
		public static int str_hoursago=0x7f06001b;
		public static int str_minsago=0x7f060019;
		public static int textviewdefault=0x7f060028;
		public static int third_tv_1=0x7f060026;
		public static int third_tv_2=0x7f060027;
		public static int time_format1=0x7f060020;
		public static int title_activity_ad_main=0x7f06002e;
		public static int title_activity_category=0x7f06002b;
		public static int title_activity_channel_control=0x7f06002d;
		public static int title_activity_my_collection=0x7f06002f;
		public static int title_activity_third=0x7f060030;
		public static int title_activity_tq_main=0x7f06002c;
		public static int title_activity_yijian=0x7f060031;
		public static int titledefault=0x7f060029;
	}
	public static final class style {
		public static int AppBaseTheme=0x7f080000;
		public static int AppTheme=0x7f080001;
		public static int CustomDialog=0x7f08000b;
		public static int CustomProgressDialog=0x7f08000c;
		public static int CustomWindowTitleBackground=0x7f080003;
		public static int Dialog=0x7f080005;
		public static int advtitlebarstyle=0x7f080004;
		public static int daohangRadioGroupStyle=0x7f080006;
		public static int firstitemimageview=0x7f080008;
		public static int firstitemtextview=0x7f080007;
		public static int tallerBarStyle=0x7f080002;
		public static int thirdimageview=0x7f08000a;
		public static int thirdtextview=0x7f080009;
	}
	public static final class styleable {
		/** Attributes that can be used with a PullToRefresh.
	   <p>Includes the following attributes:</p>
	   <table>
	   <colgroup align="left" />
	   <colgroup align="left" />
	   <tr><th>Attribute</th><th>Description</th></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.prirara.sdk:ptrAdapterViewBackground}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrAnimationStyle com.prirara.sdk:ptrAnimationStyle}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrDrawable com.prirara.sdk:ptrDrawable}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrDrawableBottom com.prirara.sdk:ptrDrawableBottom}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrDrawableEnd com.prirara.sdk:ptrDrawableEnd}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrDrawableStart com.prirara.sdk:ptrDrawableStart}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrDrawableTop com.prirara.sdk:ptrDrawableTop}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrHeaderBackground com.prirara.sdk:ptrHeaderBackground}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.prirara.sdk:ptrHeaderSubTextColor}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.prirara.sdk:ptrHeaderTextAppearance}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrHeaderTextColor com.prirara.sdk:ptrHeaderTextColor}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.prirara.sdk:ptrListViewExtrasEnabled}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrMode com.prirara.sdk:ptrMode}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrOverScroll com.prirara.sdk:ptrOverScroll}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.prirara.sdk:ptrRefreshableViewBackground}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.prirara.sdk:ptrRotateDrawableWhilePulling}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.prirara.sdk:ptrScrollingWhileRefreshingEnabled}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrShowIndicator com.prirara.sdk:ptrShowIndicator}</code></td><td></td></tr>
	   <tr><td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.prirara.sdk:ptrSubHeaderTextAppearance}</code></td><td></td></tr>
	   </table>
	   @see #PullToRefresh_ptrAdapterViewBackground
	   @see #PullToRefresh_ptrAnimationStyle
	   @see #PullToRefresh_ptrDrawable
	   @see #PullToRefresh_ptrDrawableBottom
	   @see #PullToRefresh_ptrDrawableEnd
	   @see #PullToRefresh_ptrDrawableStart
	   @see #PullToRefresh_ptrDrawableTop
	   @see #PullToRefresh_ptrHeaderBackground
	   @see #PullToRefresh_ptrHeaderSubTextColor
	   @see #PullToRefresh_ptrHeaderTextAppearance
	   @see #PullToRefresh_ptrHeaderTextColor
	   @see #PullToRefresh_ptrListViewExtrasEnabled
	   @see #PullToRefresh_ptrMode
	   @see #PullToRefresh_ptrOverScroll
	   @see #PullToRefresh_ptrRefreshableViewBackground
	   @see #PullToRefresh_ptrRotateDrawableWhilePulling
	   @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
	   @see #PullToRefresh_ptrShowIndicator
	   @see #PullToRefresh_ptrSubHeaderTextAppearance
	 */
		public static final int[] PullToRefresh={
			0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
			0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
			0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
			0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
			0x7f010012, 0x7f010013, 0x7f010014
		};
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrAdapterViewBackground}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrAdapterViewBackground
		*/
		public static final int PullToRefresh_ptrAdapterViewBackground=16;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrAnimationStyle}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrAnimationStyle
		*/
		public static final int PullToRefresh_ptrAnimationStyle=12;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrDrawable}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrDrawable
		*/
		public static final int PullToRefresh_ptrDrawable=6;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrDrawableBottom}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrDrawableBottom
		*/
		public static final int PullToRefresh_ptrDrawableBottom=18;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrDrawableEnd}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrDrawableEnd
		*/
		public static final int PullToRefresh_ptrDrawableEnd=8;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrDrawableStart}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrDrawableStart
		*/
		public static final int PullToRefresh_ptrDrawableStart=7;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrDrawableTop}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrDrawableTop
		*/
		public static final int PullToRefresh_ptrDrawableTop=17;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrHeaderBackground}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrHeaderBackground
		*/
		public static final int PullToRefresh_ptrHeaderBackground=1;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrHeaderSubTextColor}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrHeaderSubTextColor
		*/
		public static final int PullToRefresh_ptrHeaderSubTextColor=3;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrHeaderTextAppearance}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrHeaderTextAppearance
		*/
		public static final int PullToRefresh_ptrHeaderTextAppearance=10;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrHeaderTextColor}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrHeaderTextColor
		*/
		public static final int PullToRefresh_ptrHeaderTextColor=2;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrListViewExtrasEnabled}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrListViewExtrasEnabled
		*/
		public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrMode}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrMode
		*/
		public static final int PullToRefresh_ptrMode=4;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrOverScroll}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrOverScroll
		*/
		public static final int PullToRefresh_ptrOverScroll=9;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrRefreshableViewBackground}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrRefreshableViewBackground
		*/
		public static final int PullToRefresh_ptrRefreshableViewBackground=0;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrRotateDrawableWhilePulling}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrRotateDrawableWhilePulling
		*/
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrScrollingWhileRefreshingEnabled}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrScrollingWhileRefreshingEnabled
		*/
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrShowIndicator}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrShowIndicator
		*/
		public static final int PullToRefresh_ptrShowIndicator=5;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#ptrSubHeaderTextAppearance}
		  attribute's value can be found in the {@link #PullToRefresh} array.

		  @attr name com.prirara.sdk:ptrSubHeaderTextAppearance
		*/
		public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
		/** Attributes that can be used with a RoundAngleImageView.
	   <p>Includes the following attributes:</p>
	   <table>
	   <colgroup align="left" />
	   <colgroup align="left" />
	   <tr><th>Attribute</th><th>Description</th></tr>
	   <tr><td><code>{@link #RoundAngleImageView_roundHeight com.prirara.sdk:roundHeight}</code></td><td></td></tr>
	   <tr><td><code>{@link #RoundAngleImageView_roundWidth com.prirara.sdk:roundWidth}</code></td><td></td></tr>
	   </table>
	   @see #RoundAngleImageView_roundHeight
	   @see #RoundAngleImageView_roundWidth
	 */
		public static final int[] RoundAngleImageView={
			0x7f010000, 0x7f010001
		};
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#roundHeight}
		  attribute's value can be found in the {@link #RoundAngleImageView} array.

		  @attr name com.prirara.sdk:roundHeight
		*/
		public static final int RoundAngleImageView_roundHeight=1;
		/**
		  <p>This symbol is the offset where the {@link com.prirara.sdk.R.attr#roundWidth}
		  attribute's value can be found in the {@link #RoundAngleImageView} array.

		  @attr name com.prirara.sdk:roundWidth
		*/
		public static final int RoundAngleImageView_roundWidth=0;
	};
}
