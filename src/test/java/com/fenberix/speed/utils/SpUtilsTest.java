package com.fenberix.speed.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.commonlib.utils.BaseSPUtils;
import com.fenberix.speed.data.NoticeRecordBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void averageRiseBlendsWithTheStoredValueAndIgnoresZero() {
        SpUtils.setAverageRise(20);
        assertEquals(20, SpUtils.getAverageRise());
        SpUtils.setAverageRise(40);
        assertEquals(30, SpUtils.getAverageRise());
        SpUtils.setAverageRise(0);
        assertEquals(30, SpUtils.getAverageRise());
        SpUtils.setAverageRise(5);
        assertEquals(17, SpUtils.getAverageRise());
    }

    @Test
    public void noticeCountsAreKeptPerDay() {
        SpUtils.addSingleNoticeCount();
        SpUtils.addNoticeCount();
        assertEquals(1, SpUtils.getSingleNoticeCount());
        assertEquals(2, SpUtils.getTotalNoticeCount());

        NoticeRecordBean yesterday = new NoticeRecordBean();
        yesterday.setDay(DateUtils.getDay() - 1);
        yesterday.setSingleNoticeCount(5);
        yesterday.setTotalNoticeCount(9);
        BaseSPUtils.putModel("total_notice_count", yesterday);
        assertEquals(0, SpUtils.getSingleNoticeCount());
        assertEquals(0, SpUtils.getTotalNoticeCount());
        SpUtils.addNoticeCount();
        assertEquals(0, SpUtils.getSingleNoticeCount());
        assertEquals(1, SpUtils.getTotalNoticeCount());
    }

    @Test
    public void firstStartHoldsUntilCleared() {
        assertTrue(SpUtils.isFirstStartApp());
        SpUtils.setFirstStartApp(false);
        assertFalse(SpUtils.isFirstStartApp());
    }
}
