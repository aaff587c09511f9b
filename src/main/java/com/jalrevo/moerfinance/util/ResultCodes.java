/*
 * Holds only compile-time constants: integer result codes whose names spell their own hexadecimal
 * value, timing intervals, small index numbers, status and direction strings, and string keys.
 * Fields of an interface are implicitly public, static and final, so any class can read them by
 * name or by implementing the interface, and javac copies their values into the classes that use
 * them. A code's group is its value ANDed with HIGH_WORD_MASK, and its position within the group
 * is the low 16 bits. Several names share one value, so a value alone does not tell which name
 * produced it.
 */
package com.jalrevo.moerfinance.util;

/**
 * Codes grouped by their high 16 bits, plain values and bundle keys.
 */
public interface ResultCodes {
    // Keeps the high 16 bits, which select a code group
    int HIGH_WORD_MASK = -65536;
    /**
     * Each value equals the hex in its name: 0x10010000 is 0x1001 * 65536 = 268500992. Masking any
     * member of this group, for example CODE_0x10010005 (268500997) & HIGH_WORD_MASK, gives
     * 268500992, the group's zero member.
     */
    int CODE_0x10010000 = 268500992;
    int CODE_0x10010001 = 268500993;
    int CODE_0x10010002 = 268500994;
    int CODE_0x10010003 = 268500995;
    /**
     * Low words in this group go from 0x0003 straight to 0x0005, so the members are not a
     * contiguous run and cannot all be produced by adding a count to the zero member.
     */
    int CODE_0x10010005 = 268500997;
    int CODE_0x10010006 = 268500998;
    int CODE_0x10010007 = 268500999;
    int CODE_0x10010008 = 268501000;
    int CODE_0x10010009 = 268501001;
    int CODE_0x1001000A = 268501002;
    int CODE_0x1001000B = 268501003;
    int CODE_0x1001000C = 268501004;

    /**
     * Still the 0x1001 group; a blank line does not start a new group, only a change in the high
     * word does.
     */
    int CODE_0x1001000D = 268501005;
    int CODE_0x1001000E = 268501006;
    int CODE_0x1001000F = 268501007;
    int CODE_0x10010010 = 268501008;
    int CODE_0x10010011 = 268501009;
    int CODE_0x10010012 = 268501010;
    int CODE_0x10010013 = 268501011;
    int CODE_0x10010014 = 268501012;
    int CODE_0x10010015 = 268501013;
    int CODE_0x10010016 = 268501014;
    int CODE_0x10010017 = 268501015;
    int CODE_0x10010018 = 268501016;
    int CODE_0x10010019 = 268501017;
    int CODE_0x1001001A = 268501018;
    int CODE_0x1001001B = 268501019;
    int CODE_0x1001001C = 268501020;
    int CODE_0x1001001D = 268501021;
    int CODE_0x1001001E = 268501022;
    int CODE_0x1001001F = 268501023;
    int CODE_0x10010020 = 268501024;
    int CODE_0x10010021 = 268501025;
    int CODE_0x10010022 = 268501026;
    int CODE_0x10010023 = 268501027;
    int CODE_0x10010024 = 268501028;
    int CODE_0x10010025 = 268501029;
    int CODE_0x10010026 = 268501030;
    int CODE_0x10010027 = 268501031;
    int CODE_0x10010028 = 268501032;

    /**
     * Next group, high word 0x1002: its zero member is exactly 65536 above CODE_0x10010000
     * (268566528 - 268500992 = 65536).
     */
    int CODE_0x10020000 = 268566528;
    int CODE_0x10020001 = 268566529;
    int CODE_0x10020002 = 268566530;
    int CODE_0x10020003 = 268566531;
    int CODE_0x10020004 = 268566532;
    int CODE_0x10020005 = 268566533;
    int CODE_0x10020006 = 268566534;
    int CODE_0x10020007 = 268566535;
    int CODE_0x10020008 = 268566536;
    int CODE_0x10020009 = 268566537;
    int CODE_0x1002000A = 268566538;
    int CODE_0x1002000B = 268566539;
    int CODE_0x1002000C = 268566540;
    int CODE_0x1002000D = 268566541;
    int CODE_0x1002000E = 268566542;
    int CODE_0x1002000F = 268566543;
    int CODE_0x10020010 = 268566544;
    int CODE_0x10020011 = 268566545;
    int CODE_0x10020012 = 268566546;
    int CODE_0x10020013 = 268566547;
    int CODE_0x10020014 = 268566548;
    int CODE_0x10020015 = 268566549;
    int CODE_0x10020016 = 268566550;
    int CODE_0x10020017 = 268566551;
    int CODE_0x10020018 = 268566552;
    int CODE_0x10020019 = 268566553;
    int CODE_0x1002001A = 268566554;
    int CODE_0x1002001B = 268566555;
    int CODE_0x1002001C = 268566556;
    int CODE_0x1002001D = 268566557;
    int CODE_0x1002001E = 268566558;

    int CODE_0x10030000 = 268632064;
    int CODE_0x10030001 = 268632065;
    int CODE_0x10030002 = 268632066;
    int CODE_0x10030003 = 268632067;
    int CODE_0x10030004 = 268632068;
    int CODE_0x10030005 = 268632069;
    int CODE_0x10030006 = 268632070;

    int CODE_0x10040000 = 268697600;
    int CODE_0x10040001 = 268697601;
    int CODE_0x10040002 = 268697602;
    int CODE_0x10040003 = 268697603;
    int CODE_0x10040004 = 268697604;
    int CODE_0x10040005 = 268697605;
    int CODE_0x10040006 = 268697606;
    int CODE_0x10040007 = 268697607;
    int CODE_0x10040008 = 268697608;
    int CODE_0x10040009 = 268697609;
    int CODE_0x1004000A = 268697610;
    int CODE_0x1004000B = 268697611;
    int CODE_0x1004000C = 268697612;
    int CODE_0x1004000D = 268697613;
    int CODE_0x1004000E = 268697614;

    int CODE_0x10050000 = 268763136;
    int CODE_0x10050001 = 268763137;
    int CODE_0x10050002 = 268763138;

    int CODE_0x10060000 = 268828672;
    int CODE_0x10060001 = 268828673;
    int CODE_0x10060002 = 268828674;
    int CODE_0x10060003 = 268828675;
    int CODE_0x10060004 = 268828676;
    int CODE_0x10060005 = 268828677;
    int CODE_0x10060006 = 268828678;
    int CODE_0x10060007 = 268828679;
    int CODE_0x10060008 = 268828680;
    int CODE_0x10060009 = 268828681;
    int CODE_0x1006000A = 268828682;
    int CODE_0x1006000B = 268828683;
    int CODE_0x1006000C = 268828684;
    int CODE_0x1006000D = 268828685;
    int CODE_0x1006000E = 268828686;
    int CODE_0x1006000F = 268828687;
    int CODE_0x10060010 = 268828688;
    int CODE_0x10060011 = 268828689;
    int CODE_0x10060012 = 268828690;
    int CODE_0x10060013 = 268828691;
    int CODE_0x10060014 = 268828692;
    int CODE_0x10060015 = 268828693;
    int CODE_0x10060016 = 268828694;
    int CODE_0x10060017 = 268828695;

    int CODE_0x10070000 = 268894208;
    int CODE_0x10070001 = 268894209;
    int CODE_0x10070002 = 268894210;
    int CODE_0x10070003 = 268894211;
    int CODE_0x10070004 = 268894212;
    int CODE_0x10070005 = 268894213;
    int CODE_0x10070006 = 268894214;
    int CODE_0x10070007 = 268894215;
    int CODE_0x10070008 = 268894216;
    int CODE_0x10070009 = 268894217;
    int CODE_0x1007000A = 268894218;
    int CODE_0x1007000B = 268894219;
    int CODE_0x1007000C = 268894220;
    int CODE_0x1007000D = 268894221;
    int CODE_0x1007000E = 268894222;
    int CODE_0x1007000F = 268894223;
    int CODE_0x10070010 = 268894224;
    int CODE_0x10070011 = 268894225;
    int CODE_0x10070012 = 268894226;
    int CODE_0x10070013 = 268894227;

    int CODE_0x10080000 = 268959744;
    int CODE_0x10080001 = 268959745;
    int CODE_0x10080002 = 268959746;

    int CODE_0x10090000 = 269025280;
    int CODE_0x10090001 = 269025281;
    int CODE_0x10090002 = 269025282;
    int CODE_0x10090003 = 269025283;
    int CODE_0x10090004 = 269025284;
    int CODE_0x10090005 = 269025285;
    int CODE_0x10090006 = 269025286;
    int CODE_0x10090007 = 269025287;
    int CODE_0x10090008 = 269025288;

    /**
     * The hex in the names steps from 0x1009 to 0x1010, so the decimal values jump by 7 * 65536 =
     * 458752 (269484032 - 269025280) rather than by 65536; the group numbers are read as hex, not
     * decimal.
     */
    int CODE_0x10100000 = 269484032;
    int CODE_0x10100001 = 269484033;
    int CODE_0x10100002 = 269484034;
    int CODE_0x10100003 = 269484035;
    int CODE_0x10100004 = 269484036;
    /**
     * Low word 0x0005 is skipped in this group, so 0x0004 is followed by 0x0006.
     */
    int CODE_0x10100006 = 269484038;
    int CODE_0x10100007 = 269484039;
    int CODE_0x10100008 = 269484040;
    int CODE_0x10100009 = 269484041;
    int CODE_0x1010000A = 269484042;
    int CODE_0x1010000B = 269484043;
    int CODE_0x1010000C = 269484044;
    int CODE_0x1010000D = 269484045;
    int CODE_0x1010000E = 269484046;
    int CODE_0x1010000F = 269484047;
    int CODE_0x10100010 = 269484048;
    int CODE_0x10100011 = 269484049;
    int CODE_0x10100012 = 269484050;
    int CODE_0x10100013 = 269484051;
    int CODE_0x10100014 = 269484052;
    int CODE_0x10100015 = 269484053;
    int CODE_0x10100016 = 269484054;
    int CODE_0x10100017 = 269484055;
    int CODE_0x10100018 = 269484056;
    int CODE_0x10100019 = 269484057;
    int CODE_0x1010001A = 269484058;
    int CODE_0x1010001B = 269484059;
    int CODE_0x1010001C = 269484060;
    int CODE_0x1010001D = 269484061;
    int CODE_0x1010001E = 269484062;
    int CODE_0x1010001F = 269484063;
    int CODE_0x10100020 = 269484064;
    int CODE_0x10100021 = 269484065;
    int CODE_0x10100022 = 269484066;
    int CODE_0x10100023 = 269484067;
    int CODE_0x10100024 = 269484068;
    int CODE_0x10100025 = 269484069;
    int CODE_0x10100026 = 269484070;
    int CODE_0x10100027 = 269484071;
    int CODE_0x10100028 = 269484072;
    int CODE_0x10100029 = 269484073;
    int CODE_0x1010002A = 269484074;
    int CODE_0x1010002B = 269484075;

    int CODE_0x10110000 = 269549568;
    int CODE_0x10110001 = 269549569;
    int CODE_0x10110002 = 269549570;
    int CODE_0x10110003 = 269549571;

    int CODE_0x10120000 = 269615104;
    int CODE_0x10120001 = 269615105;
    int CODE_0x10120002 = 269615106;
    int CODE_0x10120003 = 269615107;
    int CODE_0x10120004 = 269615108;

    int CODE_0x10130000 = 269680640;
    int CODE_0x10130001 = 269680641;
    int CODE_0x10130002 = 269680642;
    int CODE_0x10130003 = 269680643;
    int CODE_0x10130004 = 269680644;
    int CODE_0x10130005 = 269680645;
    int CODE_0x10130006 = 269680646;


    /**
     * Low word 0x0007 does not appear in the 0x1013 group, and 0x000D is skipped a few lines
     * below.
     */
    int CODE_0x10130008 = 269680648;
    int CODE_0x10130009 = 269680649;
    int CODE_0x1013000A = 269680650;
    int CODE_0x1013000B = 269680651;
    int CODE_0x1013000C = 269680652;

    /**
     * These two values are the ones the alias constants further down repeat.
     */
    int CODE_0x1013000E = 269680654;
    int CODE_0x1013000F = 269680655;

    int CODE_0x10130010 = 269680656;
    int CODE_0x10130011 = 269680657;
    int CODE_0x10130012 = 269680658;
    int CODE_0x10130013 = 269680659;
    int CODE_0x10130014 = 269680660;
    int CODE_0x10130015 = 269680661;
    int CODE_0x10130016 = 269680662;
    int CODE_0x10130017 = 269680663;
    int CODE_0x10130018 = 269680664;
    int CODE_0x10130019 = 269680665;
    int CODE_0x1013001A = 269680666;
    int CODE_0x1013001B = 269680667;
    int CODE_0x1013001C = 269680668;
    int CODE_0x1013001D = 269680669;
    int CODE_0x1013001E = 269680670;
    int CODE_0x1013001F = 269680671;
    int CODE_0x10130020 = 269680672;
    int CODE_0x10130021 = 269680673;
    int CODE_0x10130022 = 269680674;
    int CODE_0x10130023 = 269680675;

    /**
     * The 0x1014, 0x1015, 0x1022 and 0x1023 groups are small; a group can hold as little as its
     * zero member.
     */
    int CODE_0x10140000 = 269746176;

    int CODE_0x10140001 = 269746177;
    int CODE_0x10140002 = 269746178;

    int CODE_0x10150000 = 269811712;
    int CODE_0x10150001 = 269811713;
    int CODE_0x10150002 = 269811714;

    int CODE_0x10160000 = 269877248;
    int CODE_0x10160001 = 269877249;
    int CODE_0x10160002 = 269877250;
    int CODE_0x10160003 = 269877251;
    int CODE_0x10160004 = 269877252;
    int CODE_0x10160005 = 269877253;
    int CODE_0x10160006 = 269877254;
    int CODE_0x10160007 = 269877255;

    int CODE_0x10170000 = 269942784;
    int CODE_0x10170001 = 269942785;
    int CODE_0x10170002 = 269942786;
    int CODE_0x10170003 = 269942787;
    int CODE_0x10170004 = 269942788;
    int CODE_0x10170005 = 269942789;

    int CODE_0x10180000 = 270008320;
    int CODE_0x10180001 = 270008321;
    int CODE_0x10180002 = 270008322;
    int CODE_0x10180003 = 270008323;
    int CODE_0x10180004 = 270008324;
    int CODE_0x10180005 = 270008325;
    int CODE_0x10180006 = 270008326;
    int CODE_0x10180007 = 270008327;
    int CODE_0x10180008 = 270008328;
    int CODE_0x10180009 = 270008329;
    int CODE_0x1018000A = 270008330;

    int CODE_0x10190000 = 270073856;
    int CODE_0x10190001 = 270073857;
    int CODE_0x10190002 = 270073858;
    int CODE_0x10190003 = 270073859;
    int CODE_0x10190004 = 270073860;
    int CODE_0x10190005 = 270073861;
    int CODE_0x10190006 = 270073862;

    /**
     * The names step from 0x1019 to 0x1020, another decimal jump of 7 * 65536 (270532608 -
     * 270073856 = 458752), matching the 0x1009 to 0x1010 step.
     */
    int CODE_0x10200000 = 270532608;
    int CODE_0x10200001 = 270532609;
    int CODE_0x10200002 = 270532610;
    int CODE_0x10200003 = 270532611;
    int CODE_0x10200004 = 270532612;
    int CODE_0x10200005 = 270532613;

    int CODE_0x10210000 = 270598144;
    int CODE_0x10210001 = 270598145;
    int CODE_0x10210002 = 270598146;
    int CODE_0x10210003 = 270598147;

    int CODE_0x10220000 = 270663680;

    int CODE_0x10230000 = 270729216;

    // Repeat the values of CODE_0x1013000F and CODE_0x1013000E
    int CODE_0x1013000F_ALIAS_1 = 269680655;
    /**
     * Because each alias equals its original, an == comparison cannot tell them apart, and a
     * switch listing both an alias and its original as case labels would not compile, since case
     * constants must be distinct.
     */
    int CODE_0x1013000E_ALIAS_1 = 269680654;
    int CODE_0x1013000F_ALIAS_2 = 269680655;
    int CODE_0x1013000E_ALIAS_2 = 269680654;
    int CODE_0x1013000F_ALIAS_3 = 269680655;
    int CODE_0x1013000E_ALIAS_3 = 269680654;
    int CODE_0x1013000F_ALIAS_4 = 269680655;
    int CODE_0x1013000E_ALIAS_4 = 269680654;
    int CODE_0x1013000F_ALIAS_5 = 269680655;
    int CODE_0x1013000E_ALIAS_5 = 269680654;

    /**
     * Declared after the aliases, but the 0x1024 group still follows on from 0x1023: 270794752 -
     * 270729216 = 65536.
     */
    int CODE_0x10240000 = 270794752;
    int CODE_0x10240001 = 270794753;
    int CODE_0x10240002 = 270794754;
    int CODE_0x10240003 = 270794755;

    /**
     * Interval constants are plain ints with no unit fixed by this interface; each name carries
     * its value, plus a numeric suffix where several share one value.
     */
    int INTERVAL_3000 = 3000;

    int INTERVAL_61000 = 61000;

    /**
     * INTERVAL_60000_1 to _4 all hold 60000 but are separate fields: changing one leaves the
     * others unchanged, and because javac inlines constant values, every class that reads the
     * changed field must be recompiled to see the new value.
     */
    int INTERVAL_60000_1 = 60000;


    int INTERVAL_30000_1 = 30000;

    int INTERVAL_60000_2 = 60000;

    int INTERVAL_20000 = 20000;

    int INTERVAL_10000_1 = 10000;

    int INTERVAL_60000_3 = 60000;

    int INTERVAL_30000_2 = 30000;

    int INTERVAL_60000_4 = 60000;

    int INTERVAL_10000_2 = 10000;

    int INTERVAL_10000_3 = 10000;

    int INTERVAL_30000_3 = 30000;

    /**
     * Status values are strings, so they are compared with equals; STATUS_ONE and STATUS_ONE_ALT
     * both hold 1 and compare equal, and as string literals they are also the same interned
     * object.
     */
    String STATUS_ZERO = "0";
    String STATUS_ONE = "1";
    String STATUS_TWO = "2";
    String STATUS_ONE_ALT = "1";
    /**
     * Direction values are the lower-case words down and up; String.equals is case-sensitive, so
     * Up would not match.
     */
    String DIRECTION_DOWN = "down";
    String DIRECTION_UP = "up";
    String TO_COMMENT_ACTION = "to_comment";

    /**
     * These strings are entry names, not values, so the code that writes an entry and the code
     * that reads it must use the same constant.
     */
    String MAINPAGE_MESSAGE_TYPE_KEY = "mainpage_message_type";
    String MAINPAGE_MESSAGE_FILE_KEY = "mainpage_message_file";

    /**
     * INDEX_0 to INDEX_12 each equal their own suffix, giving the integers 0 through 12 as named
     * constants.
     */
    int INDEX_0 = 0;
    int INDEX_1 = 1;
    int INDEX_2 = 2;
    int INDEX_3 = 3;
    int INDEX_4 = 4;
    int INDEX_5 = 5;
    int INDEX_6 = 6;
    int INDEX_7 = 7;
    int INDEX_8 = 8;
    int INDEX_9 = 9;
    int INDEX_10 = 10;
    int INDEX_11 = 11;
    int INDEX_12 = 12;

    /**
     * URL_KEY is the lower-case text url, while RoutePaths.WebRoutes.URL_KEY is the upper-case
     * URL, so the two keys are not interchangeable.
     */
    String STUDIO_GROUP_ID_KEY = "studio_group_id";
    String STUDIO_SHOW_TYPE_KEY = "studio_show_type";
    String URL_KEY = "url";

    /**
     * FLAG_ONE and FLAG_ZERO hold the same text as STATUS_ONE and STATUS_ZERO, so any of these
     * constants matches the same incoming string.
     */
    String FLAG_ONE = "1";
    String FLAG_ZERO = "0";

    /**
     * Two more entry names, action and position, in the same lower-case style as the other keys
     * above.
     */
    String ACTION_KEY = "action";
    String POSITION_KEY = "position";

}
