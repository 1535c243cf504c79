/*
 * Drives the recharge presenter against the test server: a view records each success or failure
 * into a queue, and each call made on the main thread is matched by one answer taken from it. The
 * order's payment check fails until the server marks the order paid, after which it succeeds.
 */
package cn.torvalor.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.torvalor.AppTestBase;
import cn.torvalor.bean.WxPayOrder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The app's presenter against the stand-in backend, as a recharge screen drives it. */
public class UserPresenterTest extends AppTestBase {

    /** What the presenter hands its view: {code, bean} on success, {text} on failure. */
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();

    /**
     * Each answer the presenter gives is queued so the test thread can wait for it.
     */
    private final MvpView view = new MvpView() {
        @Override
        public void success(int code, Object bean) {
            answers.add(new Object[]{code, bean});
        }

        @Override
        public void failed(String text) {
            answers.add(new Object[]{text});
        }
    };

    private Object[] nextAnswer() throws InterruptedException {
        // Waits up to 30 seconds; poll gives null on timeout, which fails the test.
        Object[] answer = answers.poll(30, TimeUnit.SECONDS);
        assertNotNull("the presenter answered", answer);
        return answer;
    }

    @Test
    public void roseOrderStaysUnpaidUntilThePaymentIsConfirmed() throws Exception {
        signIn("13800001101");
        UserPresenter presenter = new UserPresenter();
        // The view is attached before any call, so that calls have somewhere to answer.
        instrumentation.runOnMainSync(() -> presenter.attachView(view));
        Map<String, Object> order = new HashMap<>();
        order.put("goodsId", "1");
        order.put("goodsType", "diamond");
        order.put("source", 1);
        instrumentation.runOnMainSync(() -> presenter.createOrder(order));
        Object[] created = nextAnswer();
        // A created order answers with code 10061 and the order bean, whose id is used for the
        // payment checks.
        assertEquals(10061, created[0]);
        String orderId = ((WxPayOrder) created[1]).getOrderId();

        instrumentation.runOnMainSync(() -> presenter.getPayedResult(orderId));
        // Before the order is paid, the check answers with a failure text, not a success code.
        assertEquals("支付信息异常", nextAnswer()[0]);

        // The server must know the order, or marking it paid returns false.
        assertTrue(SERVER.markOrderPaid(orderId));
        instrumentation.runOnMainSync(() -> presenter.getPayedResult(orderId));
        assertEquals(10062, nextAnswer()[0]);
    }
}
