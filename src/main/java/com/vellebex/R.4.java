package com.vellebex;

/** Application resources 
 * 
 */
public final class R {
	/** menu */
	public static final class menu {
		public static final int main=0x7f0d0000;	
	}
	/** raw */
	public static final class raw {
		public static final int classic=0x7f050000;
		public static final int message=0x7f050001;

	}

	/** String */
	public static final class string {
		public static final int Cancel=0x7f0b004a;
		public static final int action_settings=0x7f0b0044;
		public static final int agreement0=0x7f0b0080;
		public static final int agreement1=0x7f0b0081;
		public static final int agreement2=0x7f0b0082;
		public static final int agreement3=0x7f0b0083;
		public static final int app_id=0x7f0b0043;
		public static final int app_name=0x7f0b0000;
		public static final int btn_goto=0x7f0b007f;
		public static final int cancel=0x7f0b0001;
		public static final int chat_prompt=0x7f0b0089;
		public static final int create=0x7f0b0049;
		public static final int development_team=0x7f0b008b;
		public static final int development_team1=0x7f0b008c;
		public static final int development_team2=0x7f0b008d;
		public static final int development_team3=0x7f0b008e;
		public static final int douban=0x7f0b0029;
		public static final int dropbox=0x7f0b0033;
		public static final int email=0x7f0b0024;
		public static final int error_key=0x7f0b009a;
		public static final int error_network=0x7f0b009d;
		public static final int error_other=0x7f0b009b;
		public static final int evernote=0x7f0b002b;
		public static final int facebook=0x7f0b0020;
		public static final int findGuide1=0x7f0b0098;
		public static final int findGuide2=0x7f0b0099;
		public static final int finish=0x7f0b0002;
		public static final int flickr=0x7f0b0031;
		public static final int forget_password1=0x7f0b007e;
		public static final int foursquare=0x7f0b002e;
		public static final int google_plus_client_inavailable=0x7f0b0014;
		public static final int googleplus=0x7f0b002d;
		public static final int hello_world=0x7f0b0045;
		public static final int home_menu1=0x7f0b0055;
		public static final int home_menu1_menu1=0x7f0b0056;
		public static final int home_menu1_menu2=0x7f0b0057;
		public static final int home_menu2=0x7f0b0058;
		public static final int home_menu2_menu1=0x7f0b0059;
		public static final int home_menu2_menu2=0x7f0b005a;
		public static final int home_menu2_menu3=0x7f0b005b;
		public static final int home_menu3=0x7f0b005c;
		public static final int home_menu3_menu1=0x7f0b005d;
		public static final int home_menu3_menu2=0x7f0b005e;
		public static final int home_menu3_menu3=0x7f0b005f;
		public static final int home_menu4=0x7f0b0060;
		public static final int home_menu4_menu1=0x7f0b0061;
		public static final int home_menu4_menu1_but1=0x7f0b0062;
		public static final int home_menu4_menu1_but10=0x7f0b006b;
		public static final int home_menu4_menu1_but2=0x7f0b0063;
		public static final int home_menu4_menu1_but3=0x7f0b0064;
		public static final int home_menu4_menu1_but4=0x7f0b0065;
		public static final int home_menu4_menu1_but5=0x7f0b0066;
		public static final int home_menu4_menu1_but6=0x7f0b0067;
		public static final int home_menu4_menu1_but7=0x7f0b0068;
		public static final int home_menu4_menu1_but8=0x7f0b0069;
		public static final int home_menu4_menu1_but9=0x7f0b006a;
		public static final int home_menu4_menu1_butX=0x7f0b006c;
		public static final int home_menu4_menu1_butX1=0x7f0b006d;
		public static final int home_menu4_menu1_butX2=0x7f0b006e;
		public static final int home_menu4_menu2=0x7f0b006f;
		public static final int home_menu4_menu3=0x7f0b0070;
		public static final int home_menu5=0x7f0b0071;
		public static final int home_menu5_menu1=0x7f0b0072;
		public static final int home_menu5_menu2=0x7f0b0073;
		public static final int home_menu5_menu3=0x7f0b0074;
		public static final int img=0x7f0b0054;
		public static final int instagram=0x7f0b0035;
		public static final int instagram_client_inavailable=0x7f0b0017;
		public static final int integral_rule=0x7f0b00a0;
		public static final int is_create=0x7f0b0048;
		public static final int kaixin=0x7f0b0023;
		public static final int line=0x7f0b0039;
		public static final int line_client_inavailable=0x7f0b0019;
		public static final int linkedin=0x7f0b002c;
		public static final int list_friends=0x7f0b000a;
		public static final int loading=0x7f0b0053;
		public static final int lv_=0x7f0b00ae;
		public static final int main_but1_top1=0x7f0b0075;
		public static final int main_but1_top1_text1=0x7f0b0076;
		public static final int main_but1_top2_but1=0x7f0b0077;
		public static final int main_but1_top2_but2=0x7f0b0078;
		public static final int main_but1_top2_but3=0x7f0b0079;
		public static final int main_but3_top2_but1=0x7f0b007a;
		public static final int main_but3_top2_but2=0x7f0b007b;
		public static final int mingdao=0x7f0b0038;
		public static final int mingdao_share_content=0x7f0b003c;
		public static final int most=0x7f0b0052;
		public static final int move_up_to_cancel=0x7f0b0042;
		public static final int multi_share=0x7f0b0006;
		public static final int my_gold_title1=0x7f0b008f;
		public static final int my_gold_title2=0x7f0b0090;
		public static final int my_gold_title3=0x7f0b0091;
		public static final int my_gold_title4=0x7f0b0092;
		public static final int my_gold_title5=0x7f0b0093;
		public static final int my_gold_title6=0x7f0b0094;
		public static final int my_gold_title8=0x7f0b0095;
		public static final int neteasemicroblog=0x7f0b0028;
		public static final int no_result=0x7f0b009c;
		public static final int order_1=0x7f0b0096;
		public static final int order_2=0x7f0b0097;
		public static final int password=0x7f0b007d;
		public static final int pinterest=0x7f0b0030;
		public static final int pinterest_client_inavailable=0x7f0b0016;
		public static final int preference_default_tts_pitch=0x7f0b00ba;
		public static final int preference_default_tts_role=0x7f0b00af;
		public static final int preference_default_tts_speed=0x7f0b00b2;
		public static final int preference_default_tts_volume=0x7f0b00b6;
		public static final int preference_dialog_title_tts_speed=0x7f0b00b3;
		public static final int preference_dialog_title_tts_volume=0x7f0b00b7;
		public static final int preference_key_tts_pitch=0x7f0b00b8;
		public static final int preference_key_tts_speed=0x7f0b00b0;
		public static final int preference_key_tts_volume=0x7f0b00b4;
		public static final int preference_title_tts_pitch=0x7f0b00b9;
		public static final int preference_title_tts_speed=0x7f0b00b1;
		public static final int preference_title_tts_volume=0x7f0b00b5;
		public static final int prompt_text=0x7f0b009e;
		public static final int prompt_text1=0x7f0b009f;
		public static final int pull_to_refresh=0x7f0b000c;
		public static final int qq=0x7f0b002f;
		public static final int qq_client_inavailable=0x7f0b0015;
		public static final int qzone=0x7f0b001c;
		public static final int recoding_fail=0x7f0b0041;
		public static final int refreshing=0x7f0b000e;
		public static final int release_to_cancel=0x7f0b0040;
		public static final int release_to_refresh=0x7f0b000d;
		public static final int reminder1=0x7f0b008a;
		public static final int renren=0x7f0b0022;
		public static final int scenic_ex_text1=0x7f0b00a1;
		public static final int scenic_ex_text2=0x7f0b00a2;
		public static final int scenic_ex_text3=0x7f0b00a3;
		public static final int scenic_ex_text4=0x7f0b00a4;
		public static final int scenic_ex_text5=0x7f0b00a5;
		public static final int scenic_ex_text6=0x7f0b00a6;
		public static final int select_one_plat_at_least=0x7f0b0009;
		public static final int service_but1_text1=0x7f0b0084;
		public static final int service_but1_text2=0x7f0b0085;
		public static final int service_but1_text3=0x7f0b0086;
		public static final int service_but1_text4=0x7f0b0087;
		public static final int service_but1_text5=0x7f0b0088;
		public static final int shake2share=0x7f0b000f;
		public static final int share=0x7f0b0005;
		public static final int share_canceled=0x7f0b0008;
		public static final int share_completed=0x7f0b0007;
		public static final int share_content_short=0x7f0b00ad;
		public static final int share_failed=0x7f0b000b;
		public static final int share_to=0x7f0b0004;
		public static final int share_to_mingdao=0x7f0b003d;
		public static final int share_to_qq=0x7f0b003b;
		public static final int share_to_qzone=0x7f0b003a;
		public static final int share_to_qzone_default=0x7f0b003e;
		public static final int sharing=0x7f0b0003;
		public static final int shortcut=0x7f0b0047;
		public static final int shortmessage=0x7f0b0025;
		public static final int sinaweibo=0x7f0b001a;
		public static final int snck_apply_text1=0x7f0b00aa;
		public static final int snck_apply_text2=0x7f0b00ab;
		public static final int soft_update_cancel=0x7f0b0051;
		public static final int soft_update_info=0x7f0b004d;
		public static final int soft_update_later=0x7f0b004f;
		public static final int soft_update_no=0x7f0b004b;
		public static final int soft_update_title=0x7f0b004c;
		public static final int soft_update_updatebtn=0x7f0b004e;
		public static final int soft_updating=0x7f0b0050;
		public static final int sohumicroblog=0x7f0b0026;
		public static final int sohusuishenkan=0x7f0b0027;
		public static final int start_app=0x7f0b0046;
		public static final int tencentweibo=0x7f0b001b;
		public static final int tumblr=0x7f0b0032;
		public static final int twitter=0x7f0b0021;
		public static final int use_login_button=0x7f0b003f;
		public static final int username=0x7f0b007c;
		public static final int vkontakte=0x7f0b0034;
		public static final int way_to_apply_text1=0x7f0b00ac;
		public static final int way_to_ex_text1=0x7f0b00a7;
		public static final int way_to_ex_text2=0x7f0b00a8;
		public static final int way_to_ex_text3=0x7f0b00a9;
		public static final int website=0x7f0b0011;
		public static final int wechat=0x7f0b001d;
		public static final int wechat_client_inavailable=0x7f0b0013;
		public static final int wechatfavorite=0x7f0b001f;
		public static final int wechatmoments=0x7f0b001e;
		public static final int weibo_oauth_regiseter=0x7f0b0010;
		public static final int weibo_upload_content=0x7f0b0012;
		public static final int yixin=0x7f0b0036;
		public static final int yixin_client_inavailable=0x7f0b0018;
		public static final int yixinmoments=0x7f0b0037;
		public static final int youdao=0x7f0b002a;		
	}

	/**style*/
	public static final class style {
		public static final int AppBaseTheme= 0x7f0a000a ;
		public static final int AppTheme= 0x7f0a000b ;
		public static final int BaseDialog= 0x7f0a0010 ;
		public static final int CardView= 0x7f0a0007 ;
		public static final int CardView_Dark= 0x7f0a0009 ;
		public static final int CardView_Light= 0x7f0a0008 ;
		public static final int MenuDialogAnimation= 0x7f0a001e ;
		public static final int MenuDialogStyle= 0x7f0a001d ;
		public static final int Popup_Animation_Alpha= 0x7f0a000f ;
		public static final int Popup_Animation_PushDownUp= 0x7f0a001b ;
		public static final int Style_Dialog_Button= 0x7f0a0012 ;
		public static final int Style_TextView_White= 0x7f0a0015 ;
		public static final int Style_TextView_White_Size_16= 0x7f0a0014;
		public static final int Style_TextView_black_Size_16= 0x7f0a001c;
		public static final int TextAppearance_TabPageIndicator= 0x7f0a0006;
		public static final int TextViewStyle= 0x7f0a0013;
		public static final int Theme_DialogActivity= 0x7f0a0019;
		public static final int Theme_Light_FullScreenDialogAct= 0x7f0a0011;
		public static final int Theme_NoShadow= 0x7f0a001a;
		public static final int Theme_NoShadow_Fullscreen= 0x7f0a0018;
		public static final int Theme_PageIndicatorDefaults= 0x7f0a0000;
		public static final int V4Theme= 0x7f0a001f;
		public static final int Widget= 0x7f0a0001;
		public static final int Widget_CirclePageIndicator= 0x7f0a0002;
		public static final int Widget_TabPageIndicator= 0x7f0a0004;
		public static final int Widget_TabPageIndicator_Text= 0x7f0a0005;
		public static final int Widget_TitlePageIndicator= 0x7f0a0003;
		public static final int activity_translucent= 0x7f0a000e;
		public static final int dialog_animation= 0x7f0a000d;
		public static final int myRatingBarStyle= 0x7f0a0017;
		public static final int radioButtonStyle= 0x7f0a000c;
		public static final int dialog= 0x7f0a0016;
	};

	/** styleable */
	public static final class styleable {
		
		public static final int[] myActionBar= {};
				
		public static final int[] CardView= {
			0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021
			, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025
			, 0x7f010026, 0x7f010027, 0x7f010028
		};
		
		public static final int CardView_cardBackgroundColor= 0;
		public static final int CardView_cardCornerRadius= 1;
		public static final int CardView_cardElevation= 2;
		public static final int CardView_cardMaxElevation= 3;
		public static final int CardView_cardPreventCornerOverlap= 5;
		public static final int CardView_cardUseCompatPadding= 4;
		public static final int CardView_contentPadding= 6;
		public static final int CardView_contentPaddingBottom= 10;
		public static final int CardView_contentPaddingLeft= 7;
		public static final int CardView_contentPaddingRight= 8;
		public static final int CardView_contentPaddingTop= 9;
		

		public static final int CircleImageView_name= 0;
		public static final int[] CircleImageView= {0x7f010037};
		
		public static final int Circle_circleBackground=0;
		public static final int Circle_firstChildPosition=1;
		public static final int Circle_isRotating=3;
		public static final int Circle_rotateToCenter=2;
		public static final int[] Circle= {0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036};
		
		public static final int CirclePageIndicator_centered= 0;
		public static final int CirclePageIndicator_fillColor= 1;
		public static final int CirclePageIndicator_orientation= 3;
		public static final int CirclePageIndicator_pageColor= 2;
		public static final int CirclePageIndicator_radius= 4;
		public static final int CirclePageIndicator_snap= 5;
		public static final int CirclePageIndicator_strokeColor= 6;
		public static final int CirclePageIndicator_strokeWidth= 7;
		public static final int[] CirclePageIndicator= {0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e};
		
		public static final int CropImageView_aspectRatioX=2;
		public static final int CropImageView_aspectRatioY=3;
		public static final int CropImageView_fixAspectRatio=1;
		public static final int CropImageView_guidelines=0;
		public static final int CropImageView_imageResource=4;
		public static final int[] CropImageView= {
			0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d
		};
		
		public static final int LinePageIndicator_android_background=0;
		public static final int LinePageIndicator_centered=3;
		public static final int LinePageIndicator_gapWidth=6;
		public static final int LinePageIndicator_lineWidth=5;
		public static final int LinePageIndicator_selectedColor=2;
		public static final int LinePageIndicator_strokeWidth=4;
		public static final int LinePageIndicator_unselectedColor=1;
		public static final int[] LinePageIndicator= {
			0x010100d4, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f01000e, 0x7f01000f, 0x7f010010
		}; 
		
		public static final int PullScrollView_header=0;
		public static final int PullScrollView_headerHeight=1;
		public static final int PullScrollView_headerVisibleHeight=2;
		public static final int[] PullScrollView= {0x7f010030, 0x7f010031, 0x7f010032};
		
		public static final int RoundAngleImageView_roundHeight=1;
		public static final int RoundAngleImageView_roundWidth=0;
		public static final int[] RoundAngleImageView= {0x7f01002e, 0x7f01002f};
		
		public static final int TitlePageIndicator_android_background=0;
		public static final int TitlePageIndicator_clipPadding=2;
		public static final int TitlePageIndicator_footerColor=3;
		public static final int TitlePageIndicator_footerIndicatorHeight=6;
		public static final int TitlePageIndicator_footerIndicatorStyle=5;
		public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=7;
		public static final int TitlePageIndicator_footerLineHeight=4;
		public static final int TitlePageIndicator_footerPadding=8;
		public static final int TitlePageIndicator_linePosition=9;
		public static final int TitlePageIndicator_selectedBold=10;
		public static final int TitlePageIndicator_selectedColor=1;
		public static final int TitlePageIndicator_textColor=11;
		public static final int TitlePageIndicator_textSize=12;
		public static final int TitlePageIndicator_titlePadding=13;
		public static final int TitlePageIndicator_topPadding=14;
		public static final int[] TitlePageIndicator= {
			0x010100d4, 0x7f010006, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 
			0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d
		};
		
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=1;
		public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=0;
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=3;
		public static final int ViewPagerIndicator_vpiTabTextStyle=4;
		public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=2;
		public static final int[] ViewPagerIndicator= {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004};

	}
}
