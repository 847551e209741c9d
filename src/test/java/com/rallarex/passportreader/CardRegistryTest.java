/*
 * Checks which document types CardRegistry lists and pre-selects for each package name, by running
 * initCards against a context whose package name is overridden. It also checks that records
 * already in the database replace the default choice.
 */
package com.rallarex.passportreader;

import android.content.Context;
import android.content.ContextWrapper;

import com.rallarex.passportreader.cardtypes.CardRegistry;
import com.rallarex.passportreader.greendao.dao.RecordHelper;
import com.rallarex.passportreader.greendao.entity.RecordEntity;
import com.rallarex.passportreader.upload.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CardRegistryTest {

    private static CardRegistry load(final String pkg) {
        Context app = RuntimeEnvironment.getApplication();
        // ResourceIds is set up from the real application before the registry is loaded.
        ResourceIds.getInstance(app);
        CardRegistry r = new CardRegistry();
        // Only getPackageName is overridden, so resources still come from the real application
        // while initCards sees the given package.
        r.initCards(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return pkg;
            }
        });
        return r;
    }

    private static List<String> shown(CardRegistry r) {
        List<String> l = new ArrayList<>();
        // Each type is written as its idcardName, or its title when that is null, with a "+"
        // prefix when selected; for example "+ID_card_01" is the pre-selected ID card.
        for (RecordEntity e : r.getCardTypes()) l.add((e.isSelected() ? "+" : "") + (e.getIdcardName() != null ? e.getIdcardName() : e.getTitle()));
        return l;
    }

    @Test
    public void packageBranchesPickListsAndDefault() {
        CardRegistry r = load("com.rallarex.idcard");
        assertEquals(Arrays.asList("China", "+ID_card_01"), shown(r));
        assertEquals(Arrays.asList("last", "China"), r.getTypeNames());
        r = load("com.rallarex.passport");
        assertEquals(Arrays.asList("passport_other_travel_card", "+passport", "EPT_HK_Macau", "MRTTTP",
                "New_MRTTTP", "visa", "NEEPT_HK_Macau", "TRTTTMTP"), shown(r));
        assertEquals(Arrays.asList("last", "passport_other_travel_card"), r.getTypeNames());
        assertEquals(Arrays.asList("China", "+china_driving_license"), shown(load("com.rallarex.drivinglicense")));
        r = load("com.rallarex.idcard.free");
        assertEquals(Arrays.asList("passport_other_travel_card", "passport", "+ID_card_01", "china_driver",
                "china_driver_fuye", "china_driving_license", "China_Driving_License_Vice_Page"), shown(r));
        assertEquals(Arrays.asList("last", "passport_other_travel_card"), r.getTypeNames());
        // A package outside the known branches gives empty type and name lists.
        r = load("org.example.other");
        assertTrue(r.getCardTypes().isEmpty());
        assertTrue(r.getTypeNames().isEmpty());
    }

    @Test
    public void storedRecordsReplaceDefaultAndSubIdPicksSharedCode() {
        RecordEntity e = new RecordEntity();
        e.setNMainID(2012);
        e.setNSubID(2);
        // A stored record with main id 2012 and sub id 2 makes the Thai private driver type the
        // selected one, while the related licence type stays listed but unselected.
        RecordHelper.insert(e);
        List<String> l = shown(load("com.rallarex.passportreader"));
        assertTrue(l.contains("+Thailand_Driver_Private"));
        assertTrue(l.contains("Thailand_Driving_License"));
        assertTrue(l.contains("ID_card_01"));
        assertEquals("passport_mrz", l.get(0));
        assertEquals("last", l.get(l.size() - 1));
        // For the idcard package the stored record is not among its types, and the default ID card
        // is no longer pre-selected.
        assertEquals(Arrays.asList("China", "ID_card_01"), shown(load("com.rallarex.idcard")));
    }
}
