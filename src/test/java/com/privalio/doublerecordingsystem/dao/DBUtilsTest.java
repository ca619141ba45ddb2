/*
 * Checks that a video-info record inserted through DBUtils reads back by order number, and that an
 * unknown order gives a bean whose isNull() is true. query turns DBUtils' Observer callback into a
 * return value. It polls and drains the main looper so that a result delivered there reaches
 * onNext.
 */
package com.privalio.doublerecordingsystem.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privalio.doublerecordingsystem.models.request.SaveVideoInfoRequestBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    private SaveVideoInfoRequestBean query(String orderSn) throws InterruptedException {
        AtomicReference<SaveVideoInfoRequestBean> result = new AtomicReference<>();
        DBUtils.query_video_info(orderSn, new Observer<SaveVideoInfoRequestBean>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(SaveVideoInfoRequestBean bean) { result.set(bean); }
            @Override public void onError(Throwable e) { }
            @Override public void onComplete() { }
        });
        // Up to 100 rounds of 20 ms, about 2 s; if onNext never fires, query returns null.
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void savedVideoInfoReadsBackAndUnknownOrderIsMarkedNull() throws Exception {
        SaveVideoInfoRequestBean bean = new SaveVideoInfoRequestBean();
        bean.setOrderSn("ORDER-1");
        bean.setMd5("abc");
        DBUtils.insert_video_info(bean);

        SaveVideoInfoRequestBean saved = null;
        // The insert may not be readable at once, so the query is repeated up to 50 times until a
        // real bean comes back.
        for (int i = 0; i < 50 && (saved == null || saved.isNull()); i++) {
            saved = query("ORDER-1");
        }
        assertNotNull(saved);
        assertFalse(saved.isNull());
        assertEquals("abc", saved.getMd5());

        // An unknown order yields a marked bean, not null; a null here would fail with a
        // NullPointerException.
        assertTrue(query("NO-SUCH-ORDER").isNull());
    }
}
