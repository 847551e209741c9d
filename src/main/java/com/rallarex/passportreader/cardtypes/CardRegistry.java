/*
 * Builds the list of document types offered to the user as RecordEntity objects and decides which
 * of them start selected. initCards first creates every entry. It then reads the stored records
 * through RecordHelper and marks the card entry whose main id, and for shared ids whose sub id,
 * matches each record. When nothing is stored it marks one default chosen by package instead.
 * Last, it copies a subset chosen by the app's package name into cardTypes in display order and
 * puts that subset's header titles into typeNames. Both lists live on the instance, so they hold
 * nothing until initCards has run.
 */
package com.rallarex.passportreader.cardtypes;

import android.content.Context;

import com.rallarex.passportreader.greendao.dao.RecordHelper;
import com.rallarex.passportreader.greendao.entity.RecordEntity;
import com.rallarex.passportreader.upload.ResourceIds;

import java.util.ArrayList;
import java.util.List;

//证件类型列表
public class CardRegistry {
    /**
     * Holds the header titles for this package, with "last" always added first.
     */
    private List<String> typeNames;
    /**
     * Holds the entries in display order, header entries mixed with card entries; filled only by
     * initCards.
     */
    private List<RecordEntity> cardTypes;

    /**
     * Both lists start empty, so calling either getter before initCards gives an empty list, not
     * null.
     */
    public CardRegistry() {
        this.typeNames = new ArrayList<>();
        this.cardTypes = new ArrayList<>();
    }

    /**
     * Returns the field itself, so a caller that adds to or removes from the result changes this
     * registry's list. It stays empty for a package that matches none of the branches in
     * initCards.
     */
    public List<RecordEntity> getCardTypes() {
        return cardTypes;
    }

    /**
     * Runs in three fixed steps: build all entries, set selection flags from stored records or a
     * default, then add the package's subset to the lists. Neither list is cleared first, so a
     * second call on the same instance appends a second set of new entry objects after the first.
     * The package name from the given Context is read again at each test, and it decides both the
     * default selection and which entries reach the lists.
     */
    public void initCards(Context activity) {
        // The instance this returns is not stored or used anywhere in this method.
        ResourceIds.getInstance(activity);
        /*-----护照----*/

        RecordEntity passport_mrz = new RecordEntity();
        passport_mrz.setTitle("passport_mrz");//护照mrz
        RecordEntity mrtd = new RecordEntity();
        mrtd.setIdcardName("mrz");//mrz
        // Each main id must be unique unless a sub id tells entries apart, because
        // the switch below keys on it.
        mrtd.setNMainID(3000);
        RecordEntity passport = new RecordEntity();
        passport.setIdcardName("passport");//护照
        passport.setNMainID(13);
        RecordEntity visa = new RecordEntity();
        visa.setIdcardName("visa");//签证
        visa.setNMainID(12);
        RecordEntity other_Travel_Card = new RecordEntity();
        // In the full list this header is followed directly by the China header, so no card
        // entries sit beneath it.
        other_Travel_Card.setTitle("other_travel_card");
        RecordEntity China = new RecordEntity();
        // The China entry's title depends on the package. For the packages named here it is
        // "passport_other_travel_card", matching the string the free-ID-card and passport branches
        // add to typeNames. Elsewhere it is "China".
        if (activity.getPackageName().equals("com.wintone.idcard.free") || activity.getPackageName().equals("com.rallarex.idcard.free") || activity.getPackageName().equals("com.wintone.passport") || activity.getPackageName().equals("com.rallarex.passport")) {
            China.setTitle("passport_other_travel_card");
        } else {
            China.setTitle("China");
        }
        // Besides matching stored code 2, this entry is the fallback default when no records exist
        // and the package is neither a passport nor a driving-licence package.
        RecordEntity ID_card_01 = new RecordEntity();
        ID_card_01.setIdcardName("ID_card_01");//中国身份证正面
        ID_card_01.setNMainID(2);
        RecordEntity china_driver = new RecordEntity();
        china_driver.setIdcardName("china_driver");//中国驾驶证正面
        china_driver.setNMainID(5);
        RecordEntity china_driver_fuye = new RecordEntity();
        china_driver_fuye.setIdcardName("china_driver_fuye");//中国驾驶证副页
        china_driver_fuye.setNMainID(28);
        // Both this entry and china_driver carry Chinese driving-licence front names, but with
        // main ids 6 and 5. Each id has its own case below, so a stored record selects only the
        // one whose id it holds.
        RecordEntity China_Driving_License = new RecordEntity();
        China_Driving_License.setIdcardName("china_driving_license");//中国驾驶证正面
        China_Driving_License.setNMainID(6);
        RecordEntity China_Driving_License_Vice_Page = new RecordEntity();
        China_Driving_License_Vice_Page.setIdcardName("China_Driving_License_Vice_Page");//中国驾驶证副页
        China_Driving_License_Vice_Page.setNMainID(30);
        RecordEntity temporary_ID_card = new RecordEntity();
        temporary_ID_card.setIdcardName("temporary_ID_card");//中国临时身份证正面
        temporary_ID_card.setNMainID(4);
        RecordEntity EPT_HK_Macau = new RecordEntity();
        EPT_HK_Macau.setIdcardName("EPT_HK_Macau");//港澳通行证
        EPT_HK_Macau.setNMainID(9);
        RecordEntity MRTTP = new RecordEntity();
        MRTTP.setIdcardName("MRTTTP");//台湾通行证
        MRTTP.setNMainID(11);
        RecordEntity New_MRTTP = new RecordEntity();
        New_MRTTP.setIdcardName("New_MRTTTP");//台湾新版通行证
        New_MRTTP.setNMainID(29);
        RecordEntity NEEPT_HK_Macau = new RecordEntity();
        NEEPT_HK_Macau.setIdcardName("NEEPT_HK_Macau");//新版港澳通行证
        NEEPT_HK_Macau.setNMainID(22);
        // In the full list this header heads nine card entries: the two residence-permit pages,
        // the Hong Kong and Macau ID cards, the three Taiwan cards, the entry ticket and the Macau
        // employee page.
        RecordEntity Hong_Kong_Special_Administrative = new RecordEntity();
        Hong_Kong_Special_Administrative.setTitle("Hong_Kong_Special_Administrative");
        RecordEntity HK_IDcard = new RecordEntity();
        HK_IDcard.setIdcardName("HK_IDcard");//香港身份证
        // The sub id is set explicitly to 0 here. Matching at case 1001 ignores it.
        HK_IDcard.setNMainID(1001);
        HK_IDcard.setNSubID(0);
        RecordEntity hrpo = new RecordEntity();
        hrpo.setIdcardName("HRPO");//港澳居住证背面
        hrpo.setNMainID(14);
        RecordEntity hrpr = new RecordEntity();
        hrpr.setIdcardName("HRPR");//港澳居住证正面
        hrpr.setNMainID(15);
        RecordEntity MSA_IDcard = new RecordEntity();
        MSA_IDcard.setIdcardName("MSA_IDcard");//澳门身份证
        MSA_IDcard.setNMainID(1005);
        RecordEntity TRTTTMTP = new RecordEntity();
        TRTTTMTP.setIdcardName("TRTTTMTP");//台湾旅行证
        TRTTTMTP.setNMainID(10);
        RecordEntity new_TRTTTMTP = new RecordEntity();
        new_TRTTTMTP.setIdcardName("new_TRTTTMTP");//台湾新版旅行证
        new_TRTTTMTP.setNMainID(25);
        RecordEntity new_TRTTTMTP_mrz = new RecordEntity();
        new_TRTTTMTP_mrz.setIdcardName("new_TRTTTMTP_mrz");//台湾新版旅行证mrz
        new_TRTTTMTP_mrz.setNMainID(26);
        RecordEntity shenzhen_Residence_Permit = new RecordEntity();
        shenzhen_Residence_Permit.setIdcardName("shenzhen_Residence_Permit");//深圳居住证
        shenzhen_Residence_Permit.setNMainID(1013);
        RecordEntity Social_Security_Card01 = new RecordEntity();//社保卡
        Social_Security_Card01.setIdcardName("Social_Security_Card01");
        Social_Security_Card01.setNMainID(1039);
        RecordEntity Social_Security_Card02 = new RecordEntity();//社保卡
        Social_Security_Card02.setIdcardName("Social_Security_Card02");
        Social_Security_Card02.setNMainID(1041);
        RecordEntity Social_Security_Card = new RecordEntity();//社保卡
        Social_Security_Card.setIdcardName("Social_Security_Card");
        Social_Security_Card.setNMainID(1021);
        RecordEntity Hukouben = new RecordEntity();//户口本
        Hukouben.setIdcardName("hukouben");
        Hukouben.setNMainID(16);
        RecordEntity Residence_permitforHMT_residents_Portrait_Page = new RecordEntity();//港澳台居民居住证人像页
        Residence_permitforHMT_residents_Portrait_Page.setIdcardName("Residence_permitforHMT_residents_Portrait_Page");
        Residence_permitforHMT_residents_Portrait_Page.setNMainID(31);
        RecordEntity Residence_permitforHMT_residents_Authority_Page = new RecordEntity();//港澳台居民居住证签发机关页
        Residence_permitforHMT_residents_Authority_Page.setIdcardName("Residence_permitforHMT_residents_Authority_Page");
        Residence_permitforHMT_residents_Authority_Page.setNMainID(32);
        RecordEntity PLA_Portrait_Page = new RecordEntity();//解放军证件
        PLA_Portrait_Page.setIdcardName("PLA_Portrait_Page");
        PLA_Portrait_Page.setNMainID(18);
        RecordEntity PLA_Information_Page = new RecordEntity();//解放军证件
        PLA_Information_Page.setIdcardName("PLA_Information_Page");
        PLA_Information_Page.setNMainID(19);
        RecordEntity Permanent_Residence_Permit_for_Aliens_Portrait_Page = new RecordEntity();//外国人永久居留证人像页
        Permanent_Residence_Permit_for_Aliens_Portrait_Page.setIdcardName("Permanent_Residence_Permit_for_Aliens_Portrait_Page");
        Permanent_Residence_Permit_for_Aliens_Portrait_Page.setNMainID(33);
        RecordEntity Taiwan_IDcard_front = new RecordEntity();
        Taiwan_IDcard_front.setIdcardName("Taiwan_IDcard_front");//台湾身份证正面
        Taiwan_IDcard_front.setNMainID(1031);
        RecordEntity Taiwan_IDcard_reverse = new RecordEntity();
        Taiwan_IDcard_reverse.setIdcardName("Taiwan_IDcard_reverse");//台湾身份证反面
        Taiwan_IDcard_reverse.setNMainID(1032);
        RecordEntity National_health_insurance_card = new RecordEntity();
        National_health_insurance_card.setIdcardName("National_health_insurance_card");//台湾健保卡
        National_health_insurance_card.setNMainID(1030);
        RecordEntity Indonesia = new RecordEntity();
        Indonesia.setTitle("Indonesia");
        RecordEntity IndonesiaRICard_EKPT = new RecordEntity();
        IndonesiaRICard_EKPT.setIdcardName("IndonesiaRICard_EKPT");//印尼
        // This entry and IndonesiaRICard_KPT share main id 2010 and differ only by sub
        // id 1 and 2.
        IndonesiaRICard_EKPT.setNMainID(2010);
        IndonesiaRICard_EKPT.setNSubID(1);
        RecordEntity IndonesiaRICard_KPT = new RecordEntity();
        IndonesiaRICard_KPT.setIdcardName("IndonesiaRICard_KPT");
        IndonesiaRICard_KPT.setNMainID(2010);
        IndonesiaRICard_KPT.setNSubID(2);
        RecordEntity Indonesia_Driving_License = new RecordEntity();
        Indonesia_Driving_License.setIdcardName("Indonesia_Driving_License");
        Indonesia_Driving_License.setNMainID(2041);
        RecordEntity Malaysia = new RecordEntity();
        Malaysia.setTitle("Malaysia");
        RecordEntity MyKad = new RecordEntity();
        MyKad.setIdcardName("MyKad");
        MyKad.setNMainID(2001);
        RecordEntity Malaysia_Driving_license = new RecordEntity();
        Malaysia_Driving_license.setIdcardName("Malaysia_Driving_license");
        Malaysia_Driving_license.setNMainID(2021);
        RecordEntity Singapore = new RecordEntity();
        Singapore.setTitle("Singapore");
        RecordEntity Singapore_IDcard = new RecordEntity();
        Singapore_IDcard.setIdcardName("Singapore_IDcard");
        Singapore_IDcard.setNMainID(2004);
        RecordEntity Singapore_Driving_License = new RecordEntity();
        Singapore_Driving_License.setIdcardName("Singapore_Driving_License");
        Singapore_Driving_License.setNMainID(2031);
        RecordEntity New_Zealand = new RecordEntity();
        New_Zealand.setTitle("New_Zealand");
        RecordEntity Driver_license = new RecordEntity();
        Driver_license.setIdcardName("Driver_license");
        Driver_license.setNMainID(2003);
        RecordEntity Thailand = new RecordEntity();
        Thailand.setTitle("Thailand");
        RecordEntity ThailandRICard = new RecordEntity();
        ThailandRICard.setIdcardName("ThailandRICard");
        ThailandRICard.setNMainID(2011);
        RecordEntity ThailandRICard_Reverse = new RecordEntity();//泰国身份证反面
        ThailandRICard_Reverse.setIdcardName("ThailandRICard_Reverse");
        ThailandRICard_Reverse.setNMainID(2016);
        RecordEntity Thailand_Driving_License = new RecordEntity();
        Thailand_Driving_License.setIdcardName("Thailand_Driving_License");
        Thailand_Driving_License.setNMainID(2012);
        // Shares main id 2012 with Thailand_Driver_Private; sub id 1 distinguishes
        // it.
        Thailand_Driving_License.setNSubID(1);
        RecordEntity Thailand_Driver_Private = new RecordEntity();
        Thailand_Driver_Private.setIdcardName("Thailand_Driver_Private");
        Thailand_Driver_Private.setNMainID(2012);
        Thailand_Driver_Private.setNSubID(2);
        RecordEntity US = new RecordEntity();
        US.setTitle("US");
        RecordEntity California_driver_license = new RecordEntity();
        California_driver_license.setIdcardName("California_driver_license");
        // This is the only card under the US header, and only the full list includes it.
        California_driver_license.setNMainID(2002);//美国驾照
        RecordEntity Mexico = new RecordEntity();
        Mexico.setTitle("Mexico");
        RecordEntity Mexico_INE_IFE_IDCardAB = new RecordEntity();
        Mexico_INE_IFE_IDCardAB.setIdcardName("Mexico_INE_IFE_IDCardAB");
        // Stored records for this entry must carry sub id 1 as well as main id 2013. A record with
        // 2013 alone and some other sub id selects nothing.
        Mexico_INE_IFE_IDCardAB.setNMainID(2013);//INE_IFE_AB
        // The three Mexican INE/IFE front entries share 2013; sub ids 1, 2 and 3 keep them
        // apart.
        Mexico_INE_IFE_IDCardAB.setNSubID(1);
        RecordEntity Mexico_INE_IFE_IDCardC = new RecordEntity();
        Mexico_INE_IFE_IDCardC.setIdcardName("Mexico_INE_IFE_IDCardC");
        Mexico_INE_IFE_IDCardC.setNMainID(2013);//INE_IFE_C
        Mexico_INE_IFE_IDCardC.setNSubID(2);
        RecordEntity Mexico_INE_IFE_IDCardDE = new RecordEntity();
        Mexico_INE_IFE_IDCardDE.setIdcardName("Mexico_INE_IFE_IDCardDE");
        Mexico_INE_IFE_IDCardDE.setNMainID(2013);//INE_IFE_DE
        Mexico_INE_IFE_IDCardDE.setNSubID(3);
        RecordEntity Mexico_INE_IFE_IDCard_Reverse = new RecordEntity();
        Mexico_INE_IFE_IDCard_Reverse.setIdcardName("Mexico_INE_IFE_IDCard_Reverse");
        // The reverse side has its own code, 2014, so its case needs no sub id test.
        Mexico_INE_IFE_IDCard_Reverse.setNMainID(2014);//INE_IFE_reverse
        RecordEntity Japan = new RecordEntity();
        Japan.setTitle("Japan");
        RecordEntity Japan_Driving_License = new RecordEntity();
        Japan_Driving_License.setIdcardName("Japan_Driving_License");
        Japan_Driving_License.setNMainID(2051);
        RecordEntity Philippines = new RecordEntity();
        Philippines.setTitle("Philippines");
        RecordEntity Philippines_idcard = new RecordEntity();
        Philippines_idcard.setIdcardName("Philippines_idcard");
        Philippines_idcard.setNMainID(2022);
        // This entry and the next are built after the country entries, but in the full list they
        // are placed under the Hong Kong header, ahead of Indonesia.
        RecordEntity Hong_Kong_Entry_Ticket = new RecordEntity();
        Hong_Kong_Entry_Ticket.setIdcardName("Hong_Kong_Entry_Ticket");
        Hong_Kong_Entry_Ticket.setNMainID(1015);
        RecordEntity Macau_employee_ID_Portrait_Page = new RecordEntity();
        Macau_employee_ID_Portrait_Page.setIdcardName("Macau_employee_ID_Portrait_Page");
        Macau_employee_ID_Portrait_Page.setNMainID(1014);
        // This header entry goes at the end of the full list. Its "last" string is also added to
        // every typeNames list.
        RecordEntity last = new RecordEntity();
        last.setTitle("last");
        // Each stored record is matched to a card entry by its main id. Codes with no case
        // here are ignored, and several records with the same code just set the same flag again.
        // Loading happens before any list is filled, so the flags are already set on entries added
        // below.
        List<RecordEntity> list = RecordHelper.loadAll();
        // An empty store takes the default branch. A non-empty store skips the default altogether,
        // even if no record matches a case. For example, one stored record with main id 2010 and
        // sub id 5 leaves every entry unselected.
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Trace: a record with main id 2013 and sub id 2 lands in case 2013, fails the
                // first test and passes the second, so only Mexico_INE_IFE_IDCardC is set. The
                // loop only ever sets flags to true and never clears one. Every card entry built
                // above has a matching case, 50 cases in all, with the shared codes covering the
                // rest through their sub ids.
                switch (list.get(i).getNMainID()) {
                    case 13: //护照
                        passport.setSelected(true);
                        break;
                    case 3000: //mrz
                        mrtd.setSelected(true);
                        break;
                    case 2: //中国身份证正面
                        ID_card_01.setSelected(true);
                        break;
                    case 12: //签证
                        visa.setSelected(true);
                        break;
                    case 5: //中国驾驶证正面
                        china_driver.setSelected(true);
                        break;
                    case 4: //中国临时身份证
                        temporary_ID_card.setSelected(true);
                        break;
                    case 28: //中国驾驶证副页
                        china_driver_fuye.setSelected(true);
                        break;
                    case 9: //港澳通行证
                        EPT_HK_Macau.setSelected(true);
                        break;
                    case 22: //新版港澳同行证
                        NEEPT_HK_Macau.setSelected(true);
                        break;
                    case 11: //台湾通行证
                        MRTTP.setSelected(true);
                        break;
                    case 29: //台湾新版通行证
                        New_MRTTP.setSelected(true);
                        break;
                    // Unlike the shared codes, this case does not read the sub id. The HK
                    // entry's sub id of 0 plays no part in matching.
                    case 1001: //HK_IDcard
                        HK_IDcard.setSelected(true);
                        break;
                    case 1005: //MSA_IDcard
                        MSA_IDcard.setSelected(true);
                        break;
                    case 15: //港澳居住证正面
                        hrpr.setSelected(true);
                        break;
                    case 14: //港澳居住证反面
                        hrpo.setSelected(true);
                        break;
                    case 10: //台湾旅行证
                        TRTTTMTP.setSelected(true);
                        break;
                    case 25: //新版台湾旅行证
                        new_TRTTTMTP.setSelected(true);
                        break;
                    case 26: //新版台湾旅行证mrz
                        new_TRTTTMTP_mrz.setSelected(true);
                        break;
                    case 1013: //深圳居住证
                        shenzhen_Residence_Permit.setSelected(true);
                        break;
                    case 1039: //社保卡
                        Social_Security_Card01.setSelected(true);
                        break;
                    case 1041: //社保卡
                        Social_Security_Card02.setSelected(true);
                        break;
                    case 1021: //社保卡
                        Social_Security_Card.setSelected(true);
                        break;
                    case 18: //解放军证正面
                        PLA_Portrait_Page.setSelected(true);
                        break;
                    case 19: //解放军证反面
                        PLA_Information_Page.setSelected(true);
                        break;
                    case 16: //户口本
                        Hukouben.setSelected(true);
                        break;
                    case 31: //港澳台居民居住证人像页
                        Residence_permitforHMT_residents_Portrait_Page.setSelected(true);
                        break;
                    case 32: //港澳台居民居住证签发机关页
                        Residence_permitforHMT_residents_Authority_Page.setSelected(true);
                        break;
                    case 33: //外国人永久居留证人像页
                        Permanent_Residence_Permit_for_Aliens_Portrait_Page.setSelected(true);
                        break;
                    case 1031: // 台湾身份证正面
                        Taiwan_IDcard_front.setSelected(true);
                        break;
                    case 1032: // 台湾身份证反面
                        Taiwan_IDcard_reverse.setSelected(true);
                        break;
                    case 1030: // 台湾健保卡
                        National_health_insurance_card.setSelected(true);
                        break;
                    case 2041: // 印尼驾照
                        Indonesia_Driving_License.setSelected(true);
                        break;
                    case 2001: // 马来西亚身份证
                        MyKad.setSelected(true);
                        break;
                    case 2021: // 马来西亚驾照
                        Malaysia_Driving_license.setSelected(true);
                        break;
                    case 2004: // 新加坡身份证
                        Singapore_IDcard.setSelected(true);
                        break;
                    case 2003: // 新西兰驾照
                        Driver_license.setSelected(true);
                        break;
                    case 2011: // 泰国身份证
                        ThailandRICard.setSelected(true);
                        break;
                    case 2016: // 泰国身份证反面
                        ThailandRICard_Reverse.setSelected(true);
                        break;
                    case 2002: // 美国驾照
                        California_driver_license.setSelected(true);
                        break;
                    // Code 2010 is shared by two Indonesian entries, so the record's sub id
                    // picks which one is marked: 1 for EKPT, 2 for KPT. Any other sub id
                    // marks neither.
                    case 2010:
                        if (list.get(i).getNSubID() == 1) {
                            IndonesiaRICard_EKPT.setSelected(true);
                        } else if (list.get(i).getNSubID() == 2) {
                            IndonesiaRICard_KPT.setSelected(true);
                        }
                        break;
                    case 2031: // 新加坡驾照
                        Singapore_Driving_License.setSelected(true);
                        break;
                    // Code 2013 is shared by three Mexican entries, told apart by sub id 1,
                    // 2 or 3. An unknown sub id marks none of them.
                    case 2013:
                        if (list.get(i).getNSubID() == 1) {
                            Mexico_INE_IFE_IDCardAB.setSelected(true);
                        } else if (list.get(i).getNSubID() == 2) {
                            Mexico_INE_IFE_IDCardC.setSelected(true);
                        } else if (list.get(i).getNSubID() == 3) {
                            Mexico_INE_IFE_IDCardDE.setSelected(true);
                        }
                        break;
                    case 2051: // 日本驾照
                        Japan_Driving_License.setSelected(true);
                        break;
                    case 2022: // 菲律宾身份证
                        Philippines_idcard.setSelected(true);
                        break;
                    // Unlike its front-side neighbours, code 2014 belongs to one entry, so any sub
                    // id selects it.
                    case 2014:
                        Mexico_INE_IFE_IDCard_Reverse.setSelected(true);
                        break;
                    // Code 2012 is shared by two Thai licence entries, told apart by sub id
                    // 1 or 2. A new entry on a shared code needs its own sub id both here
                    // and where it is built.
                    case 2012:
                        if (list.get(i).getNSubID() == 1) {
                            Thailand_Driving_License.setSelected(true);
                        } else if (list.get(i).getNSubID() == 2) {
                            Thailand_Driver_Private.setSelected(true);
                        }
                        break;
                    case 1015:
                        Hong_Kong_Entry_Ticket.setSelected(true);
                        break;
                    case 1014:
                        Macau_employee_ID_Portrait_Page.setSelected(true);
                        break;
                    // Cases 6 and 30 select the licence entries that the driving-licence package
                    // shows. China_driver and its vice page use 5 and 28 instead.
                    case 6:
                        China_Driving_License.setSelected(true);
                        break;
                    case 30:
                        China_Driving_License_Vice_Page.setSelected(true);
                        break;
                }
            }
        } else {
            // With no stored records, one default entry is marked selected, chosen by package. The
            // packages tested here do not match those in the list-building branches below. A
            // package outside every branch still gets its ID card entry marked, though that entry
            // may never reach the list.
            if (activity.getPackageName().equals("com.wintone.passport") || activity.getPackageName().equals("com.rallarex.passport") || activity.getPackageName().equals("com.wintone.idcard.free")) {
                // For com.wintone.idcard.free this default is the passport entry, which that
                // package's list does include. The com.rallarex.idcard.free package is not tested
                // here and falls to the ID card default.
                passport.setSelected(true);
            } else if (activity.getPackageName().equals("com.wintone.drivinglicense") || activity.getPackageName().equals("com.rallarex.drivinglicense")) {
                // The default is the entry with main id 6, the one the driving-licence branch
                // below adds. The entry with id 5 is not added there.
                China_Driving_License.setSelected(true);
            } else {
                // The passport-reader packages also land here, so their full list starts with only
                // the Chinese ID card front selected.
                ID_card_01.setSelected(true);
            }
        }

        // The full list gets every entry built above: 14 headers and 54 cards, 68 entries in all,
        // with "last" added at the end.
        if (activity.getPackageName().equals("com.wintone.passportreader1") || activity.getPackageName().equals("com.rallarex.passportreader") || activity.getPackageName().equals("com.wintone.passportreader")) {
            // Header entries are interleaved with card entries, and each header entry is
            // followed by the card entries added after it. Moving lines changes what follows
            // which.
            cardTypes.add(passport_mrz);

            // These three cards, with main ids 3000, 13 and 12, sit under the passport_mrz header.
            cardTypes.add(mrtd);
            cardTypes.add(passport);
            cardTypes.add(visa);

            cardTypes.add(other_Travel_Card);

            // For these packages the China header keeps the title "China", because none of them is
            // named in the title test above. It heads the next 23 card entries, down to the
            // permanent-residence page.
            cardTypes.add(China);
            cardTypes.add(ID_card_01);
            cardTypes.add(temporary_ID_card);
            cardTypes.add(china_driver);
            cardTypes.add(china_driver_fuye);
            cardTypes.add(China_Driving_License);
            cardTypes.add(China_Driving_License_Vice_Page);
            cardTypes.add(shenzhen_Residence_Permit);
            cardTypes.add(Social_Security_Card01);
            cardTypes.add(Social_Security_Card02);
            cardTypes.add(Social_Security_Card);
            cardTypes.add(Hukouben);
            cardTypes.add(EPT_HK_Macau);
            cardTypes.add(NEEPT_HK_Macau);
            cardTypes.add(MRTTP);
            cardTypes.add(New_MRTTP);
            cardTypes.add(hrpo);
            cardTypes.add(hrpr);
            cardTypes.add(TRTTTMTP);
            cardTypes.add(new_TRTTTMTP);
            cardTypes.add(new_TRTTTMTP_mrz);
            cardTypes.add(PLA_Portrait_Page);
            cardTypes.add(PLA_Information_Page);
            cardTypes.add(Permanent_Residence_Permit_for_Aliens_Portrait_Page);
            // The header comes after the Chinese cards it does not cover, marking where the Hong
            // Kong, Macau and Taiwan group begins.
            cardTypes.add(Hong_Kong_Special_Administrative);
            cardTypes.add(Residence_permitforHMT_residents_Portrait_Page);
            cardTypes.add(Residence_permitforHMT_residents_Authority_Page);
            cardTypes.add(HK_IDcard);
            cardTypes.add(MSA_IDcard);
            cardTypes.add(Taiwan_IDcard_front);
            cardTypes.add(Taiwan_IDcard_reverse);
            cardTypes.add(National_health_insurance_card);
            cardTypes.add(Hong_Kong_Entry_Ticket);
            cardTypes.add(Macau_employee_ID_Portrait_Page);

            // From here each country header is followed directly by that country's cards. Entries
            // that share a main id are added next to each other in sub-id order.
            cardTypes.add(Indonesia);
            cardTypes.add(IndonesiaRICard_EKPT);
            cardTypes.add(IndonesiaRICard_KPT);
            cardTypes.add(Indonesia_Driving_License);
            cardTypes.add(Malaysia);
            cardTypes.add(MyKad);
            cardTypes.add(Malaysia_Driving_license);
            cardTypes.add(Singapore);
            cardTypes.add(Singapore_IDcard);
            cardTypes.add(Singapore_Driving_License);
            cardTypes.add(New_Zealand);
            cardTypes.add(Driver_license);
            cardTypes.add(Thailand);
            cardTypes.add(ThailandRICard);
            cardTypes.add(ThailandRICard_Reverse);
            cardTypes.add(Thailand_Driving_License);
            cardTypes.add(Thailand_Driver_Private);
            cardTypes.add(US);
            cardTypes.add(California_driver_license);
            cardTypes.add(Mexico);
            cardTypes.add(Mexico_INE_IFE_IDCardAB);
            cardTypes.add(Mexico_INE_IFE_IDCardC);
            cardTypes.add(Mexico_INE_IFE_IDCardDE);
            cardTypes.add(Mexico_INE_IFE_IDCard_Reverse);
            cardTypes.add(Japan);
            cardTypes.add(Japan_Driving_License);
            cardTypes.add(Philippines);
            cardTypes.add(Philippines_idcard);
            // "last" ends up in cardTypes only in this branch. The other branches put the string
            // "last" into typeNames with no matching entry in cardTypes.
            cardTypes.add(last);

            // The order of typeNames differs from the order of cardTypes: "last" comes first here
            // but is added last to cardTypes. Each other string equals the title of an entry added
            // above.
            typeNames.add("last");
            // After "last", the 13 strings follow the same order as their headers appear in
            // cardTypes, so typeNames holds 14 strings for 14 header entries.
            typeNames.add("passport_mrz"); //护照
            typeNames.add("other_travel_card"); //其他旅行证件
            typeNames.add("China"); //中国



            typeNames.add("Hong_Kong_Special_Administrative"); //港澳台身份证
            typeNames.add("Indonesia"); //印尼
            typeNames.add("Malaysia"); //马来西亚
            typeNames.add("Singapore"); //新加坡
            typeNames.add("New_Zealand"); //新西兰
            typeNames.add("Thailand"); //泰国
            typeNames.add("US"); //美国
            typeNames.add("Mexico"); //墨西哥
            typeNames.add("Japan"); //日本
            typeNames.add("Philippines"); //菲律宾

        } else if (activity.getPackageName().equals("com.wintone.idcard.free") || activity.getPackageName().equals("com.rallarex.idcard.free")) {

            cardTypes.add(China);

            cardTypes.add(passport);
            cardTypes.add(ID_card_01);
            cardTypes.add(china_driver);
            cardTypes.add(china_driver_fuye);
            cardTypes.add(China_Driving_License);
            cardTypes.add(China_Driving_License_Vice_Page);

            // This string has no header entry in this package's cardTypes. The only header added
            // here is the China entry.
            typeNames.add("last");

            // This string equals the title given to the China entry for this package, so it
            // matches the one header in cardTypes.
            typeNames.add("passport_other_travel_card");
        } else if (activity.getPackageName().equals("com.rallarex.idcard") || activity.getPackageName().equals("com.wintone.idcard") || activity.getPackageName().equals("com.wintone.idcard1")) {
            // The China header keeps the title "China" here, matching the second string added to
            // typeNames below. The list holds one header and one card.
            cardTypes.add(China);
            // The name is set to the value it already holds.
            ID_card_01.setIdcardName("ID_card_01");//中国身份证正面
            cardTypes.add(ID_card_01);
            // With no stored records these packages fall to the ID card default, so the single
            // card shown starts selected.
            typeNames.add("last");
            typeNames.add("China"); //中国
        } else if (activity.getPackageName().equals("com.wintone.passport") || activity.getPackageName().equals("com.rallarex.passport")) {

            // For these packages the China header is titled "passport_other_travel_card". The
            // passport, travel permits and visa follow it as seven cards, and with no stored
            // records the passport starts selected.
            cardTypes.add(China);
            cardTypes.add(passport);
            cardTypes.add(EPT_HK_Macau);
            cardTypes.add(MRTTP);
            cardTypes.add(New_MRTTP);
            cardTypes.add(visa);
            cardTypes.add(NEEPT_HK_Macau);
            cardTypes.add(TRTTTMTP);

            typeNames.add("last");
            // This string matches the China entry's title set for these packages earlier in the
            // method.
            typeNames.add("passport_other_travel_card");
        } else if (activity.getPackageName().equals("com.wintone.drivinglicense") || activity.getPackageName().equals("com.rallarex.drivinglicense")) {
            // The China header keeps the title "China" here, matching the typeNames string added
            // below. Only the licence entry with main id 6 follows it, which is also this
            // package's default selection.
            cardTypes.add(China);
            cardTypes.add(China_Driving_License);
            typeNames.add("last");
            typeNames.add("China");
        }
    }

    /**
     * Returns the field itself, not a copy. In every branch that fills it, "last" is at index 0,
     * and it stays empty when the package matches no branch.
     */
    public List<String> getTypeNames() {
        return typeNames;
    }
}
