package com.LordaRia.dealermobile;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040003;
        public static final int gray=0x7f040007;
        public static final int green=0x7f040006;
        public static final int greenOP=0x7f040001;
        public static final int header=0x7f040000;
        public static final int lightgray=0x7f040008;
        public static final int lightgray2=0x7f040009;
        public static final int red=0x7f040005;
        public static final int tranparency=0x7f040004;
        public static final int white=0x7f040002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int actionbar_bottom=0x7f020000;
        public static final int background_tabs=0x7f020001;
        public static final int background_tabs_diagonal=0x7f020002;
        public static final int bg_gradient=0x7f020003;
        public static final int bgtable=0x7f020004;
        public static final int bgtablecut=0x7f020005;
        public static final int border1=0x7f020006;
        public static final int bottomedittext=0x7f020007;
        public static final int box=0x7f020008;
        public static final int camera=0x7f020009;
        public static final int check_off=0x7f02000a;
        public static final int check_on=0x7f02000b;
        public static final int contact=0x7f02000c;
        public static final int custom_btn_arsenic=0x7f02000d;
        public static final int custom_btn_beige=0x7f02000e;
        public static final int custom_btn_opal=0x7f02000f;
        public static final int desktop=0x7f020010;
        public static final int edittextborder=0x7f020011;
        public static final int fail=0x7f020012;
        public static final int ic_action_user=0x7f020013;
        public static final int ic_launcher=0x7f020014;
        public static final int ic_launcher_xh=0x7f020015;
        public static final int ic_toggle=0x7f020016;
        public static final int ic_toggle_bg=0x7f020017;
        public static final int ipcam=0x7f020018;
        public static final int jobrecriut=0x7f020019;
        public static final int jobrecruitment=0x7f02001a;
        public static final int logo=0x7f02001b;
        public static final int mobilecam=0x7f02001c;
        public static final int notcheck=0x7f02001d;
        public static final int pass=0x7f02001e;
        public static final int roundborder=0x7f02001f;
        public static final int roundedittext=0x7f020020;
        public static final int tabs_pattern=0x7f020021;
        public static final int tabs_pattern_diagonal=0x7f020022;
        public static final int tiled_background=0x7f020023;
        public static final int timeatt=0x7f020024;
        public static final int timeattendance=0x7f020025;
        public static final int toggle_off=0x7f020026;
        public static final int toggle_on=0x7f020027;
        public static final int toggle_on2=0x7f020028;
        public static final int topedittext=0x7f020029;
        public static final int waring=0x7f02002a;
        public static final int webcam=0x7f02002b;
    }
    public static final class id {
        public static final int action_contact=0x7f090046;
        public static final int action_settings=0x7f090045;
        public static final int addCustomTask=0x7f09002b;
        public static final int allswitch=0x7f090043;
        public static final int appBtn=0x7f090034;
        public static final int appName=0x7f090006;
        public static final int btnLayout=0x7f090023;
        public static final int btnOK=0x7f090025;
        public static final int btncancel=0x7f090024;
        public static final int centerLayout=0x7f09000c;
        public static final int chkImage=0x7f09001f;
        public static final int chkPass=0x7f090020;
        public static final int chklistDetail=0x7f09001c;
        public static final int chklistTypeBtn=0x7f090008;
        public static final int chklistname=0x7f090015;
        public static final int chklisttxt=0x7f09001b;
        public static final int clayout=0x7f090010;
        public static final int cmBtn=0x7f090016;
        public static final int colors=0x7f090038;
        public static final int container_framelayout=0x7f090026;
        public static final int defwebview=0x7f090027;
        public static final int dialogHeader=0x7f090021;
        public static final int docAmount=0x7f090041;
        public static final int docDate=0x7f09003f;
        public static final int docNo=0x7f09003e;
        public static final int docQuan=0x7f090040;
        public static final int errMsg=0x7f090022;
        public static final int gotList=0x7f090017;
        public static final int gotListno=0x7f09001a;
        public static final int imageView1=0x7f090033;
        public static final int img1=0x7f09000d;
        public static final int linearLayout1=0x7f090030;
        public static final int listPassno=0x7f090019;
        public static final int listPassyes=0x7f090018;
        public static final int mainmenu=0x7f090002;
        public static final int optTypeBtn=0x7f09002a;
        public static final int pager=0x7f090037;
        public static final int password=0x7f090004;
        public static final int progressBar1=0x7f090001;
        public static final int progressBarDialog=0x7f09002e;
        public static final int radioButton1=0x7f090012;
        public static final int radioButton2=0x7f090013;
        public static final int radioButton3=0x7f090014;
        public static final int realtabcontent=0x7f09002c;
        public static final int rgroup=0x7f090011;
        public static final int shopIDBtn=0x7f090007;
        public static final int shopName=0x7f09000e;
        public static final int spinerLayout=0x7f090028;
        public static final int statusLayout=0x7f090035;
        public static final int streamControlBtn=0x7f09000f;
        public static final int submitBtn=0x7f090005;
        public static final int tab1=0x7f090009;
        public static final int tab2=0x7f09000a;
        public static final int tab3=0x7f09000b;
        public static final int tabs=0x7f090036;
        public static final int tboxbtn=0x7f09001e;
        public static final int tboxchk=0x7f09001d;
        public static final int testerAmount=0x7f09003c;
        public static final int testerCon=0x7f09003a;
        public static final int testerDocAppBtn=0x7f090042;
        public static final int testerName=0x7f090039;
        public static final int testerQuan=0x7f09003b;
        public static final int testerlayout=0x7f090044;
        public static final int text=0x7f090029;
        public static final int title=0x7f090031;
        public static final int toggleButton=0x7f09003d;
        public static final int tv1=0x7f09002d;
        public static final int tvper=0x7f09002f;
        public static final int username=0x7f090003;
        public static final int vvbg=0x7f090000;
        public static final int webView1=0x7f090032;
    }
    public static final class layout {
        public static final int activity_mainros=0x7f030000;
        public static final int app_menu=0x7f030001;
        public static final int app_menu_space=0x7f030002;
        public static final int bakoperationtablist=0x7f030003;
        public static final int camera_capture=0x7f030004;
        public static final int checklisttype=0x7f030005;
        public static final int chklist_detail=0x7f030006;
        public static final int chklist_monitor=0x7f030007;
        public static final int confirmdialog=0x7f030008;
        public static final int container_fragment=0x7f030009;
        public static final int custom_chklist_detail=0x7f03000a;
        public static final int dialog_webview=0x7f03000b;
        public static final int fragment_layout=0x7f03000c;
        public static final int msgdialog=0x7f03000d;
        public static final int ntet=0x7f03000e;
        public static final int operationchklist=0x7f03000f;
        public static final int operationchklistmonitor=0x7f030010;
        public static final int operationtablist=0x7f030011;
        public static final int operationtype=0x7f030012;
        public static final int progressdialog=0x7f030013;
        public static final int report_view=0x7f030014;
        public static final int shop_list=0x7f030015;
        public static final int spinerdialog=0x7f030016;
        public static final int stdbtnrow=0x7f030017;
        public static final int stdrow=0x7f030018;
        public static final int stdrow2=0x7f030019;
        public static final int taskdetail=0x7f03001a;
        public static final int tboxlisttype=0x7f03001b;
        public static final int test_activity_main=0x7f03001c;
        public static final int testerjobrow=0x7f03001d;
        public static final int testerjobrow2=0x7f03001e;
        public static final int testerprocess=0x7f03001f;
        public static final int testerrow=0x7f030020;
        public static final int testtab=0x7f030021;
    }
    public static final class menu {
        public static final int bak_main=0x7f080000;
        public static final int main=0x7f080001;
    }
    public static final class string {
        public static final int action_contact=0x7f060004;
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
        public static final int not_have_txt=0x7f060009;
        public static final int not_pass_txt=0x7f060008;
        public static final int pass_txt=0x7f060007;
        public static final int sdcard_content=0x7f060003;
        public static final int tester_appall=0x7f060005;
        public static final int tester_appdoc=0x7f060006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int EditTextRegularStyle=0x7f070006;
        public static final int TextAppMenu=0x7f070009;
        public static final int TextAppheader=0x7f07000a;
        public static final int TextForm=0x7f070007;
        public static final int TextFormSmall=0x7f070008;
        public static final int Widget_Button_Toggle=0x7f07000b;
        public static final int btnStyleArsenic=0x7f070004;
        public static final int btnStyleBeige=0x7f070002;
        public static final int btnStyleBeigeDisabled=0x7f070003;
        public static final int btnStyleopal=0x7f070005;
        public static final int toggleButton=0x7f07000c;
    }
}
