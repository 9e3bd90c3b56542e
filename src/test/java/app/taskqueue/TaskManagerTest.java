package app.taskqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import app.task.BaseTask;
import app.task.TaskCallback;
import errors.InvalidParameterException;

public class TaskManagerTest {

    @Test
    public void runsSubmittedTaskWithRegisteredParamsAndRefusesPlainRunnable() throws Exception {
        TaskManager manager = new TaskManager() {
        };
        manager.registerParams("shared");
        manager.start();
        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[1];
        manager.submit(new BaseTask<Object>(new TaskCallback<Object>() {
            @Override
            public void onSuccess(Object value) {
                result[0] = value;
                done.countDown();
            }

            @Override
            public void onError(Exception exception) {
                done.countDown();
            }
        }) {
            @Override
            public Object execute() {
                return params.get("String");
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("shared", result[0]);
        try {
            manager.submit(() -> { });
            fail("not a BaseTask");
        } catch (InvalidParameterException expected) {
        }
        manager.requestStop();
        manager.join(5000);
        assertFalse(manager.isAlive());
    }
}
