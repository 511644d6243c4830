package com.talvatec.cnlife;

public final class R {

	public static final class style {
        public static final int AppTheme = 2131296256;
		public static final int AnimFade = 2131296260;
		public static final int AnimFade2 = 2131296261;
		public static final int AnimBottom = 2131296262;
		public static final int AnimTop = 2131296263;
		public static final int AnimTop2 = 2131296264;
		
		public static final int AnimHead = 2131296265;
		public static final int Anim_style = 2131296266;
		public static final int Anim_style2= 2131296267;
		
		public static final int horizontal_slide = 2131296268;
		
		
		public static final int nornal_style = 2131296269;
		public static final int MyDialogStyle = 2131296270;
		public static final int MyAlertDialog=2131296271;
		public static final int MyDialogStyleBottom = 2131296272;
		public static final int MyDialogStyleTop = 2131296273;
		public static final int HeadScale = 2131296274;
		public static final int devide_line_eee = 2131296275;
		public static final int bottom_line_edit_text_style = 2131296276;
		public static final int AppBaseTheme = 2131296277;
		public static final int gongsinamelan = 2131296278;
		public static final int MyPopAnimation = 2131296279;
		public static final int MyPopAnimation3 = 2131296280;
		public static final int menuanimation = 2131296281;
		public static final int nameStyle = 2131296282;
		public static final int gongsinamehei = 2131296283;
		public static final int prgStyle = 2131296284;
		
		public static final int countStyle = 2131296285;
		public static final int mydlgstyle=2131296286;
		/** Activity Translucent  no title*/
		public static final int Translucent_NoTitle = 2131296287;
		public static final int myProgressBarStyle = 2131296288;
	}
    public static final class styleable {
		public static final int[] EaseImageView = {
            0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c, 0x7f01001d, 0x7f01001e
        };
		public static final int[] PullToRefresh={
		        0x7f01001f, 0x7f010020, 0x7f010021,
	            0x7f010022, 0x7f010023, 0x7f010024,
	            0x7f010025, 0x7f010026, 0x7f010027,
	            0x7f010028, 0x7f010029, 0x7f01002a,
	            0x7f01002b, 0x7f01002c, 0x7f01002d,
	            0x7f01002e, 0x7f01002f, 0x7f010030,
	            0x7f010031   
		    };
    	public static final int PullToRefresh_ptrAdapterViewBackground = 16;
     	public static final int PullToRefresh_ptrAnimationStyle = 12;
     	public static final int PullToRefresh_ptrDrawable = 6;
     	public static final int PullToRefresh_ptrDrawableBottom = 18;
     	public static final int PullToRefresh_ptrDrawableEnd = 8;
     	public static final int PullToRefresh_ptrDrawableStart = 7;
     	public static final int PullToRefresh_ptrDrawableTop = 17;
     	public static final int PullToRefresh_ptrHeaderBackground = 1;
     	public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
     	public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
     	public static final int PullToRefresh_ptrHeaderTextColor = 2;
     	public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
     	public static final int PullToRefresh_ptrMode = 4;
     	public static final int PullToRefresh_ptrOverScroll = 9;
     	public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
     	public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
     	public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
     	public static final int PullToRefresh_ptrShowIndicator = 5;
     	public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

		public static final int[] EaseEmojiconMenu = {
            0x7f01000f, 0x7f010010 
        };
		public static final int[] EaseChatExtendMenu = {
            0x7f010011
        };
		public static final int[] CircleImageView={
	        0x7f010037, 0x7f010038
		};
		public static final int[] CustomShapeImageView={
	            0x7f010032, 0x7f010033
		};
		public static final int CustomShapeImageView_shape = 0;
		public static final int CustomShapeImageView_svg_raw_resource = 1;
		public static final int[] TranslucentImageView={
			 0x7f010034, 0x7f010035, 0x7f010036
		};
		public static final int[] ShaderImageView={
		          0x7f010039, 0x7f01003a, 0x7f01003b,
		          0x7f01003c, 0x7f01003d, 0x7f01003e,
		          0x7f01003f, 0x7f010040, 0x7f010041,
		          0x7f010042, 0x7f010043, 0x7f010044,
		          0x7f010045
		    };
		public static final int[] EaseTitleBar={
	        0x7f010012,0x7f010013, 0x7f010014, 0x7f010015
		};
		public static final int[] EaseConversationList={
	        0x7f010004, 0x7f010005, 0x7f010006,
	        0x7f010007, 0x7f010008, 0x7f010009
		};
		public static final int[] EaseContactList={
			 0x7f01000a, 0x7f01000b, 0x7f01000c,
	        0x7f01000d, 0x7f01000e
		};
		public static final int[] EaseChatMessageList={
	        0x7f010000, 0x7f010001, 0x7f010002,
	        0x7f010003
		};
		public static final int EaseChatExtendMenu_numColumns = 0;
		public static final int[] EaseSwitchButton={
			0x7f010016, 0x7f010017, 0x7f010018
		};
		public static final int EaseChatMessageList_msgListMyBubbleBackground = 0;
		public static final int EaseChatMessageList_msgListOtherBubbleBackground = 1;
		public static final int EaseChatMessageList_msgListShowUserAvatar = 2;
		public static final int EaseChatMessageList_msgListShowUserNick = 3;
		public static final int EaseConversationList_cvsListPrimaryTextColor = 0;
		public static final int EaseConversationList_cvsListSecondaryTextColor = 1;
		public static final int EaseConversationList_cvsListTimeTextColor = 2;
		public static final int EaseConversationList_cvsListPrimaryTextSize = 3;
		public static final int EaseConversationList_cvsListSecondaryTextSize = 4;
		public static final int EaseConversationList_cvsListTimeTextSize = 5;
		public static final int EaseTitleBar_titleBarBackground = 3;
		public static final int EaseTitleBar_titleBarLeftImage = 1;
		public static final int EaseTitleBar_titleBarRightImage = 2;
		public static final int EaseTitleBar_titleBarTitle = 0;
		public static final int EaseContactList_ctsListInitialLetterBg = 3;
		public static final int EaseContactList_ctsListInitialLetterColor = 4;
		public static final int EaseContactList_ctsListPrimaryTextColor = 0;
		public static final int EaseContactList_ctsListPrimaryTextSize = 1;
		public static final int EaseContactList_ctsListShowSiderBar = 2;
				
		public static final int EaseImageView_ease_border_color = 0;
		public static final int EaseImageView_ease_border_width = 1;
		public static final int EaseImageView_ease_press_alpha = 2;
		
		public static final int EaseImageView_ease_press_color = 3;
		public static final int EaseImageView_ease_radius = 4;
		public static final int EaseImageView_ease_shape_type = 5;
    
		public static final int EaseSwitchButton_switchCloseImage = 1;
		public static final int EaseSwitchButton_switchOpenImage = 0;
		public static final int EaseSwitchButton_switchStatus = 2;
		public static final int EaseEmojiconMenu_bigEmojiconRows = 0;
		public static final int EaseEmojiconMenu_emojiconColumns = 1;
		public static final int ShaderImageView_siArrowPosition = 0;
		public static final int ShaderImageView_siBorderAlpha = 7;
		
		public static final int ShaderImageView_siBorderColor = 5;
		public static final int ShaderImageView_siBorderType = 1;
		public static final int ShaderImageView_siBorderWidth = 6;
		public static final int ShaderImageView_siForeground = 8;
		
		public static final int ShaderImageView_siRadius = 9;
		public static final int ShaderImageView_siShape = 11;
		public static final int ShaderImageView_siSquare = 4;
		public static final int ShaderImageView_siStrokeCap = 2;
		
		public static final int ShaderImageView_siStrokeJoin = 3;
		public static final int ShaderImageView_siStrokeMiter = 12;
		public static final int ShaderImageView_siTriangleHeight = 10;
		public static final int TranslucentImageView_status = 0;
		public static final int TranslucentImageView_textColor = 1;
		public static final int TranslucentImageView_textSize = 2;
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int[] BubbleImageView={
			 0x7f010046, 0x7f010047, 0x7f010048,
			 0x7f010049, 0x7f01004a, 0x7f01004b
		};
		public static final int BubbleImageView_bubble_angle = 4;
		public static final int BubbleImageView_bubble_arrowHeight = 2;
		public static final int BubbleImageView_bubble_arrowLocation = 5;
		public static final int BubbleImageView_bubble_arrowOffset = 3;
		public static final int BubbleImageView_bubble_arrowTop = 0;
		public static final int BubbleImageView_bubble_arrowWidth = 1;
    }
}
