package com.galvonex.home;

public final class R {
    public static final class dimen {
        public static final int x_684=0x7f080992;
        public static final int x_685=0x7f080993;
        public static final int x_686=0x7f080994;
        public static final int x_687=0x7f080995;
        public static final int x_688=0x7f080996;
        public static final int x_689=0x7f080997;
        public static final int x_69=0x7f080998;
        public static final int x_690=0x7f080999;
        public static final int x_691=0x7f08099a;
        public static final int x_692=0x7f08099b;
        public static final int x_693=0x7f08099c;
        public static final int x_694=0x7f08099d;
        public static final int x_695=0x7f08099e;
        public static final int x_696=0x7f08099f;
        public static final int x_697=0x7f0809a0;
        public static final int x_698=0x7f0809a1;
        public static final int x_699=0x7f0809a2;
        public static final int x_7=0x7f0809a3;
        public static final int x_70=0x7f0809a4;
        public static final int x_700=0x7f0809a5;
        public static final int x_701=0x7f0809a6;
        public static final int x_702=0x7f0809a7;
        public static final int x_703=0x7f0809a8;
        public static final int x_704=0x7f0809a9;
        public static final int x_705=0x7f0809aa;
        public static final int x_706=0x7f0809ab;
        public static final int x_707=0x7f0809ac;
        public static final int x_708=0x7f0809ad;
        public static final int x_709=0x7f0809ae;
        public static final int x_71=0x7f0809af;
        public static final int x_710=0x7f0809b0;
        public static final int x_711=0x7f0809b1;
        public static final int x_712=0x7f0809b2;
        public static final int x_713=0x7f0809b3;
        public static final int x_714=0x7f0809b4;
        public static final int x_715=0x7f0809b5;
        public static final int x_716=0x7f0809b6;
        public static final int x_717=0x7f0809b7;
        public static final int x_718=0x7f0809b8;
        public static final int x_719=0x7f0809b9;
        public static final int x_72=0x7f0809ba;
        public static final int x_720=0x7f0809bb;
        public static final int x_721=0x7f0809bc;
        public static final int x_722=0x7f0809bd;
        public static final int x_723=0x7f0809be;
        public static final int x_724=0x7f0809bf;
        public static final int x_725=0x7f0809c0;
        public static final int x_726=0x7f0809c1;
        public static final int x_727=0x7f0809c2;
        public static final int x_728=0x7f0809c3;
        public static final int x_729=0x7f0809c4;
        public static final int x_73=0x7f0809c5;
        public static final int x_730=0x7f0809c6;
        public static final int x_731=0x7f0809c7;
        public static final int x_732=0x7f0809c8;
        public static final int x_733=0x7f0809c9;
        public static final int x_734=0x7f0809ca;
        public static final int x_735=0x7f0809cb;
        public static final int x_736=0x7f0809cc;
        public static final int x_737=0x7f0809cd;
        public static final int x_738=0x7f0809ce;
        public static final int x_739=0x7f0809cf;
        public static final int x_74=0x7f0809d0;
        public static final int x_740=0x7f0809d1;
        public static final int x_741=0x7f0809d2;
        public static final int x_742=0x7f0809d3;
        public static final int x_743=0x7f0809d4;
        public static final int x_744=0x7f0809d5;
        public static final int x_745=0x7f0809d6;
        public static final int x_746=0x7f0809d7;
        public static final int x_747=0x7f0809d8;
        public static final int x_748=0x7f0809d9;
        public static final int x_749=0x7f0809da;
        public static final int x_75=0x7f0809db;
        public static final int x_750=0x7f0809dc;
        public static final int x_751=0x7f0809dd;
        public static final int x_752=0x7f0809de;
        public static final int x_753=0x7f0809df;
        public static final int x_754=0x7f0809e0;
        public static final int x_755=0x7f0809e1;
        public static final int x_756=0x7f0809e2;
        public static final int x_757=0x7f0809e3;
        public static final int x_758=0x7f0809e4;
        public static final int x_759=0x7f0809e5;
        public static final int x_76=0x7f0809e6;
        public static final int x_760=0x7f0809e7;
        public static final int x_761=0x7f0809e8;
        public static final int x_762=0x7f0809e9;
        public static final int x_763=0x7f0809ea;
        public static final int x_764=0x7f0809eb;
        public static final int x_765=0x7f0809ec;
        public static final int x_766=0x7f0809ed;
        public static final int x_767=0x7f0809ee;
        public static final int x_768=0x7f0809ef;
        public static final int x_769=0x7f0809f0;
        public static final int x_77=0x7f0809f1;
        public static final int x_770=0x7f0809f2;
        public static final int x_771=0x7f0809f3;
        public static final int x_772=0x7f0809f4;
        public static final int x_773=0x7f0809f5;
        public static final int x_774=0x7f0809f6;
        public static final int x_775=0x7f0809f7;
        public static final int x_776=0x7f0809f8;
        public static final int x_777=0x7f0809f9;
        public static final int x_778=0x7f0809fa;
        public static final int x_779=0x7f0809fb;
        public static final int x_78=0x7f0809fc;
        public static final int x_780=0x7f0809fd;
        public static final int x_781=0x7f0809fe;
        public static final int x_782=0x7f0809ff;
        public static final int x_783=0x7f080a00;
        public static final int x_784=0x7f080a01;
        public static final int x_785=0x7f080a02;
        public static final int x_786=0x7f080a03;
        public static final int x_787=0x7f080a04;
        public static final int x_788=0x7f080a05;
        public static final int x_789=0x7f080a06;
        public static final int x_79=0x7f080a07;
        public static final int x_790=0x7f080a08;
        public static final int x_791=0x7f080a09;
        public static final int x_792=0x7f080a0a;
        public static final int x_793=0x7f080a0b;
        public static final int x_794=0x7f080a0c;
        public static final int x_795=0x7f080a0d;
        public static final int x_796=0x7f080a0e;
        public static final int x_797=0x7f080a0f;
        public static final int x_798=0x7f080a10;
        public static final int x_799=0x7f080a11;
        public static final int x_8=0x7f080a12;
        public static final int x_80=0x7f080a13;
        public static final int x_800=0x7f080a14;
        public static final int x_801=0x7f080a15;
        public static final int x_802=0x7f080a16;
        public static final int x_803=0x7f080a17;
        public static final int x_804=0x7f080a18;
        public static final int x_805=0x7f080a19;
        public static final int x_806=0x7f080a1a;
        public static final int x_807=0x7f080a1b;
        public static final int x_808=0x7f080a1c;
        public static final int x_809=0x7f080a1d;
        public static final int x_81=0x7f080a1e;
        public static final int x_810=0x7f080a1f;
        public static final int x_811=0x7f080a20;
        public static final int x_812=0x7f080a21;
        public static final int x_813=0x7f080a22;
        public static final int x_814=0x7f080a23;
        public static final int x_815=0x7f080a24;
        public static final int x_816=0x7f080a25;
        public static final int x_817=0x7f080a26;
        public static final int x_818=0x7f080a27;
        public static final int x_819=0x7f080a28;
        public static final int x_82=0x7f080a29;
        public static final int x_820=0x7f080a2a;
        public static final int x_821=0x7f080a2b;
        public static final int x_822=0x7f080a2c;
        public static final int x_823=0x7f080a2d;
        public static final int x_824=0x7f080a2e;
        public static final int x_825=0x7f080a2f;
        public static final int x_826=0x7f080a30;
        public static final int x_827=0x7f080a31;
        public static final int x_828=0x7f080a32;
        public static final int x_829=0x7f080a33;
        public static final int x_83=0x7f080a34;
        public static final int x_830=0x7f080a35;
        public static final int x_831=0x7f080a36;
        public static final int x_832=0x7f080a37;
        public static final int x_833=0x7f080a38;
        public static final int x_834=0x7f080a39;
        public static final int x_835=0x7f080a3a;
        public static final int x_836=0x7f080a3b;
        public static final int x_837=0x7f080a3c;
        public static final int x_838=0x7f080a3d;
        public static final int x_839=0x7f080a3e;
        public static final int x_84=0x7f080a3f;
        public static final int x_840=0x7f080a40;
        public static final int x_841=0x7f080a41;
        public static final int x_842=0x7f080a42;
        public static final int x_843=0x7f080a43;
        public static final int x_844=0x7f080a44;
        public static final int x_845=0x7f080a45;
        public static final int x_846=0x7f080a46;
        public static final int x_847=0x7f080a47;
        public static final int x_848=0x7f080a48;
        public static final int x_849=0x7f080a49;
        public static final int x_85=0x7f080a4a;
        public static final int x_850=0x7f080a4b;
        public static final int x_851=0x7f080a4c;
        public static final int x_852=0x7f080a4d;
        public static final int x_853=0x7f080a4e;
        public static final int x_854=0x7f080a4f;
        public static final int x_855=0x7f080a50;
        public static final int x_856=0x7f080a51;
        public static final int x_857=0x7f080a52;
        public static final int x_858=0x7f080a53;
        public static final int x_859=0x7f080a54;
        public static final int x_86=0x7f080a55;
        public static final int x_860=0x7f080a56;
        public static final int x_861=0x7f080a57;
        public static final int x_862=0x7f080a58;
        public static final int x_863=0x7f080a59;
        public static final int x_864=0x7f080a5a;
        public static final int x_865=0x7f080a5b;
        public static final int x_866=0x7f080a5c;
        public static final int x_867=0x7f080a5d;
        public static final int x_868=0x7f080a5e;
        public static final int x_869=0x7f080a5f;
        public static final int x_87=0x7f080a60;
        public static final int x_870=0x7f080a61;
        public static final int x_871=0x7f080a62;
        public static final int x_872=0x7f080a63;
        public static final int x_873=0x7f080a64;
        public static final int x_874=0x7f080a65;
        public static final int x_875=0x7f080a66;
        public static final int x_876=0x7f080a67;
        public static final int x_877=0x7f080a68;
        public static final int x_878=0x7f080a69;
        public static final int x_879=0x7f080a6a;
        public static final int x_88=0x7f080a6b;
        public static final int x_880=0x7f080a6c;
        public static final int x_881=0x7f080a6d;
        public static final int x_882=0x7f080a6e;
        public static final int x_883=0x7f080a6f;
        public static final int x_884=0x7f080a70;
        public static final int x_885=0x7f080a71;
        public static final int x_886=0x7f080a72;
        public static final int x_887=0x7f080a73;
        public static final int x_888=0x7f080a74;
        public static final int x_889=0x7f080a75;
        public static final int x_89=0x7f080a76;
        public static final int x_890=0x7f080a77;
        public static final int x_891=0x7f080a78;
        public static final int x_892=0x7f080a79;
        public static final int x_893=0x7f080a7a;
        public static final int x_894=0x7f080a7b;
        public static final int x_895=0x7f080a7c;
        public static final int x_896=0x7f080a7d;
        public static final int x_897=0x7f080a7e;
        public static final int x_898=0x7f080a7f;
        public static final int x_899=0x7f080a80;
        public static final int x_9=0x7f080a81;
        public static final int x_90=0x7f080a82;
        public static final int x_900=0x7f080a83;
        public static final int x_901=0x7f080a84;
        public static final int x_902=0x7f080a85;
        public static final int x_903=0x7f080a86;
        public static final int x_904=0x7f080a87;
        public static final int x_905=0x7f080a88;
        public static final int x_906=0x7f080a89;
        public static final int x_907=0x7f080a8a;
        public static final int x_908=0x7f080a8b;
        public static final int x_909=0x7f080a8c;
        public static final int x_91=0x7f080a8d;
        public static final int x_910=0x7f080a8e;
        public static final int x_911=0x7f080a8f;
        public static final int x_912=0x7f080a90;
        public static final int x_913=0x7f080a91;
        public static final int x_914=0x7f080a92;
        public static final int x_915=0x7f080a93;
        public static final int x_916=0x7f080a94;
        public static final int x_917=0x7f080a95;
        public static final int x_918=0x7f080a96;
        public static final int x_919=0x7f080a97;
        public static final int x_92=0x7f080a98;
        public static final int x_920=0x7f080a99;
        public static final int x_921=0x7f080a9a;
        public static final int x_922=0x7f080a9b;
        public static final int x_923=0x7f080a9c;
        public static final int x_924=0x7f080a9d;
        public static final int x_925=0x7f080a9e;
        public static final int x_926=0x7f080a9f;
        public static final int x_927=0x7f080aa0;
        public static final int x_928=0x7f080aa1;
        public static final int x_929=0x7f080aa2;
        public static final int x_93=0x7f080aa3;
        public static final int x_930=0x7f080aa4;
        public static final int x_931=0x7f080aa5;
        public static final int x_932=0x7f080aa6;
        public static final int x_933=0x7f080aa7;
        public static final int x_934=0x7f080aa8;
        public static final int x_935=0x7f080aa9;
        public static final int x_936=0x7f080aaa;
        public static final int x_937=0x7f080aab;
        public static final int x_938=0x7f080aac;
        public static final int x_939=0x7f080aad;
        public static final int x_94=0x7f080aae;
        public static final int x_940=0x7f080aaf;
        public static final int x_941=0x7f080ab0;
        public static final int x_942=0x7f080ab1;
        public static final int x_943=0x7f080ab2;
        public static final int x_944=0x7f080ab3;
        public static final int x_945=0x7f080ab4;
        public static final int x_946=0x7f080ab5;
        public static final int x_947=0x7f080ab6;
        public static final int x_948=0x7f080ab7;
        public static final int x_949=0x7f080ab8;
        public static final int x_95=0x7f080ab9;
        public static final int x_950=0x7f080aba;
        public static final int x_951=0x7f080abb;
        public static final int x_952=0x7f080abc;
        public static final int x_953=0x7f080abd;
        public static final int x_954=0x7f080abe;
        public static final int x_955=0x7f080abf;
        public static final int x_956=0x7f080ac0;
        public static final int x_957=0x7f080ac1;
        public static final int x_958=0x7f080ac2;
        public static final int x_959=0x7f080ac3;
        public static final int x_96=0x7f080ac4;
        public static final int x_960=0x7f080ac5;
        public static final int x_961=0x7f080ac6;
        public static final int x_962=0x7f080ac7;
        public static final int x_963=0x7f080ac8;
        public static final int x_964=0x7f080ac9;
        public static final int x_965=0x7f080aca;
        public static final int x_966=0x7f080acb;
        public static final int x_967=0x7f080acc;
        public static final int x_968=0x7f080acd;
        public static final int x_969=0x7f080ace;
        public static final int x_97=0x7f080acf;
        public static final int x_970=0x7f080ad0;
        public static final int x_971=0x7f080ad1;
        public static final int x_972=0x7f080ad2;
        public static final int x_973=0x7f080ad3;
        public static final int x_974=0x7f080ad4;
        public static final int x_975=0x7f080ad5;
        public static final int x_976=0x7f080ad6;
        public static final int x_977=0x7f080ad7;
        public static final int x_978=0x7f080ad8;
        public static final int x_979=0x7f080ad9;
        public static final int x_98=0x7f080ada;
        public static final int x_980=0x7f080adb;
        public static final int x_981=0x7f080adc;
        public static final int x_982=0x7f080add;
        public static final int x_983=0x7f080ade;
        public static final int x_984=0x7f080adf;
        public static final int x_985=0x7f080ae0;
        public static final int x_986=0x7f080ae1;
        public static final int x_987=0x7f080ae2;
        public static final int x_988=0x7f080ae3;
        public static final int x_989=0x7f080ae4;
        public static final int x_99=0x7f080ae5;
        public static final int x_990=0x7f080ae6;
        public static final int x_991=0x7f080ae7;
        public static final int x_992=0x7f080ae8;
        public static final int x_993=0x7f080ae9;
        public static final int x_994=0x7f080aea;
        public static final int x_995=0x7f080aeb;
        public static final int x_996=0x7f080aec;
        public static final int x_997=0x7f080aed;
        public static final int x_998=0x7f080aee;
        public static final int x_999=0x7f080aef;
        public static final int year_label_height=0x7f080b7a;
        public static final int year_label_text_size=0x7f080b7b;
    }

    public static final class color {
        public static final int ECECEC=0x7f0c0000;
        public static final int background_tab_pressed=0x7f0c0001;
        public static final int bg_color=0x7f0c0002;
        public static final int black=0x7f0c0003;
        public static final int blue=0x7f0c0004;
        public static final int brown=0x7f0c0005;
        public static final int checked=0x7f0c0006;
        public static final int contents_text=0x7f0c0007;
        public static final int darkbule=0x7f0c0008;
        public static final int encode_view=0x7f0c0009;
        public static final int ghostwhite=0x7f0c000a;
        public static final int gray=0x7f0c000b;
        public static final int gray_bottom_txt=0x7f0c000c;
        public static final int gray_homebg=0x7f0c000d;
        public static final int gray_list=0x7f0c000e;
        public static final int gray_my_bg=0x7f0c000f;
        public static final int gray_publish_bg=0x7f0c0010;
        public static final int gray_publish_title=0x7f0c0011;
        public static final int greem=0x7f0c0012;
        public static final int grgray=0x7f0c0013;
        public static final int header=0x7f0c0014;
        public static final int help_button_view=0x7f0c0015;
        public static final int help_view=0x7f0c0016;
        public static final int list_divider_color=0x7f0c0017;
        public static final int list_item_background_normal=0x7f0c0018;
        public static final int list_item_background_pressed=0x7f0c0019;
        public static final int main_black=0x7f0c001a;
        public static final int navpage=0x7f0c001b;
        public static final int orange=0x7f0c001c;
        public static final int possible_result_points=0x7f0c001d;
        public static final int province_line_border=0x7f0c001e;
        public static final int red=0x7f0c001f;
        public static final int result_image_border=0x7f0c0020;
        public static final int result_minor_text=0x7f0c0021;
        public static final int result_points=0x7f0c0022;
        public static final int result_text=0x7f0c0023;
        public static final int result_view=0x7f0c0024;
        public static final int sbc_header_text=0x7f0c0025;
        public static final int sbc_header_view=0x7f0c0026;
        public static final int sbc_layout_view=0x7f0c0027;
        public static final int sbc_list_item=0x7f0c0028;
        public static final int sbc_page_number_text=0x7f0c0029;
        public static final int sbc_snippet_text=0x7f0c002a;
        public static final int sc_transparent_background=0x7f0c002b;
        public static final int select_color=0x7f0c002c;
        public static final int share_text=0x7f0c002d;
        public static final int share_view=0x7f0c002e;
        public static final int status_text=0x7f0c002f;
        public static final int status_view=0x7f0c0030;
        public static final int tab_normal=0x7f0c0031;
        public static final int tab_pressed=0x7f0c0032;
        public static final int text_color=0x7f0c0033;
        public static final int transparent=0x7f0c0034;
        public static final int txt=0x7f0c0035;
        public static final int viewfinder_frame=0x7f0c0036;
        public static final int viewfinder_laser=0x7f0c0037;
        public static final int viewfinder_mask=0x7f0c0038;
        public static final int white=0x7f0c0039;
    }

    public static final class attr {
        public static final int border_color=0x7f010001;
        public static final int border_width=0x7f010000;
        /** 已经达到的进度部分高度
         */
        public static final int progress_reached_bar_height=0x7f010004;
        /** 已经达到的进度部分的颜色
         */
        public static final int progress_reached_color=0x7f010003;
        /** 字体颜色
         */
        public static final int progress_text_color=0x7f010007;
        public static final int progress_text_offset=0x7f010008;
        /** 字体大小
         */
        public static final int progress_text_size=0x7f010006;
        /** 设置是否显示progressText
         */
        public static final int progress_text_visibility=0x7f010009;
        /** 没有达到的进度部分高度
         */
        public static final int progress_unreached_bar_height=0x7f010005;
        /** 没有达到的进度部分颜色
         */
        public static final int progress_unreached_color=0x7f010002;
        /** 分隔线颜色
         */
        public static final int pstsDividerColor=0x7f01000c;
        /** 分隔线距上下的距离
         */
        public static final int pstsDividerPadding=0x7f01000f;
        /** 指示器颜色
         */
        public static final int pstsIndicatorColor=0x7f01000a;
        /** 指示器高度
         */
        public static final int pstsIndicatorHeight=0x7f01000d;
        /** 滚动偏移
         */
        public static final int pstsScrollOffset=0x7f010011;
        /** 是否全部展开
         */
        public static final int pstsShouldExpand=0x7f010013;
        /** tab 背景设置
         */
        public static final int pstsTabBackground=0x7f010012;
        /** tab左右间距
         */
        public static final int pstsTabPaddingLeftRight=0x7f010010;
        /** 是否全部字母大写
         */
        public static final int pstsTextAllCaps=0x7f010014;
        /** 底部线的背景颜色
         */
        public static final int pstsUnderlineColor=0x7f01000b;
        /** 底部线的高度
         */
        public static final int pstsUnderlineHeight=0x7f01000e;
        public static final int ptrAdapterViewBackground=0x7f010026;
        /** Used to provide the animation style for Loading. */
        public static final int ptrAnimationStyle=0x7f010022;
        /** Used to provide a different drawables */
        public static final int ptrDrawable=0x7f01001c;
        /** drawable for pointer bottom */
        public static final int ptrDrawableBottom=0x7f010028;
        /** drawable for pointer end */
        public static final int ptrDrawableEnd=0x7f01001e;
        /** drawable for pointer start */
        public static final int ptrDrawableStart=0x7f01001d;
        /** drawable for pointer top */
        public static final int ptrDrawableTop=0x7f010027;
        public static final int ptrHeaderBackground=0x7f010017;
        /** Used to provide a text colour */
        public static final int ptrHeaderSubTextColor=0x7f010019;
        /** Used to provide base text appearance */
        public static final int ptrHeaderTextAppearance=0x7f010020;
        /** Used to provide a text colour */
        public static final int ptrHeaderTextColor=0x7f010018;
        /** Used to set mode */
        public static final int ptrMode=0x7f01001a;
        /** Used to provide a overScroll mode */
        public static final int ptrOverScroll=0x7f01001f;
        public static final int ptrRefreshableViewBackground=0x7f010016;
        /** Used to enabled/disable extra features of listview */
        public static final int ptrListViewExtrasEnabled=0x7f010024;
        /** Allows Rotate Drawable to be disabled while Pulling */
        public static final int ptrRotateDrawableWhilePulling=0x7f010025;
        /** can continue to scroll while refreshing */
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f010023;
        public static final int ptrShowIndicator=0x7f01001b;
        /** Used to provide base text appearance */
        public static final int ptrSubHeaderTextAppearance=0x7f010021;
        public static final int radius=0x7f010029;
        public static final int right_width=0x7f01002a;
        /** 字体选中颜色
         */
        public static final int selectedTabTextColor=0x7f010015;
    }

    public static final class array {
        public static final int districts=0x7f0b0000;
        public static final int spinner=0x7f0b0001;
        public static final int spinner_express=0x7f0b0002;
        public static final int spinner_jobtitle=0x7f0b0003;
        public static final int spinner_road=0x7f0b0004;
        public static final int spinner_road_yz=0x7f0b0005;
    }

    public static final class anim {
        public static final int activity_close=0x7f050000;
        public static final int head_in=0x7f050001;
        public static final int head_out=0x7f050002;
        /** Slide the View in from the left edge of the screen. 
             */
        public static final int in_from_left=0x7f050003;
        /** Slide the View in from the right edge of the screen. 
             */
        public static final int in_from_right=0x7f050004;
        public static final int loading=0x7f050005;
        /** Slide the View out to the left edge of the screen. 
             */
        public static final int out_to_left=0x7f050006;
        /** Slide the View out to the right edge of the screen. 
             */
        public static final int out_to_right=0x7f050007;
        public static final int push_bottom_in=0x7f050008;
        public static final int push_bottom_out=0x7f050009;
        public static final int slide_in_from_bottom=0x7f05000a;
        public static final int slide_in_from_top=0x7f05000b;
        public static final int slide_out_to_bottom=0x7f05000c;
        public static final int slide_out_to_top=0x7f05000d;
    }
}
