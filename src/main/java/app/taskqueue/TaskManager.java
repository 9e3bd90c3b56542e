package app.taskqueue;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import report.ErrorReporter;
import app.task.BaseTask;
import errors.InvalidParameterException;
import error.StateException;

/**
 * 심플한 쓰레드 그룹 관리자
 * - submit() 현재 클래스의 작업 태스크는 이것을 이용하여 등록한다.
 * - synchronized를 사용하지 않기 때문에 requestStop() 호출이 요청되면 이 클래스가 관리 중이던 모든 쓰레드들이
 * - 멈추는 것을 보장하지 않는다.
 *
 */
public class TaskManager extends Thread {

    protected BlockingQueue<Runnable> taskQueue; // 작업을 쌓아놓는 큐
    protected ThreadPoolExecutor executor; // 풀의 크기가 고정된 쓰레드풀
    protected boolean running; // 현재 주 쓰레드의 실행 상태 여부
    protected HashMap<String, Object> params; // registerParams()로 등록된 인자들(현재 쓰레드 및 모든 태스크의 인자로 사용)

    protected static int corePoolSize = Runtime.getRuntime().availableProcessors(); // CPU 개수 : 풀의 크기
    protected static final TimeUnit keepAliveUnit = TimeUnit.SECONDS; // 쓰레드풀 생존시간 기본 초단위(1초)

    protected TaskManager() {
        this.taskQueue = new LinkedBlockingQueue<Runnable>();

        // Executors.newFixedThreadPool()와 구현은 동일
        this.executor = new ThreadPoolExecutor(corePoolSize, corePoolSize,
                1, keepAliveUnit,
                new LinkedBlockingQueue<Runnable>());
        this.running = false;
        this.params = new HashMap<String, Object>();
    }

    /**
     * 이 TaskManager 쓰레드를 사용하면 향후 등록되는 모든 작업 태스크들에서 지정한 오브젝트를 인자로 사용할 수 있다.
     * (모든 태스크에서 사용하므로 자원 접근에 대한 주의가 필요함)
     * 한 클래스 당 파라미터 인자는 하나만 등록가능(이름 충돌 방지)
     * @param data DB Helper와 같이 자원을 접근하기 위한 클래스의 오브젝트
     */
    protected void registerParams(Object... data) {
        for(Object param : data) {
            params.put(param.getClass().getSimpleName(), param);
        }
    }

    /**
     * runnable을 현재 클래스의 큐에 추가한다(작업 태스크 등록)
     * @param runnable BaseTask를 상속받은 클래스
     */
    public void submit(Runnable runnable) throws InvalidParameterException, StateException {

        try {

            // BaseTask가 아닐 시 예외처리
            BaseTask task = (BaseTask) runnable;

            // 태스크의 파라미터에 현재 클래스가 가진 파라미터 대입
            task.setParams(params);

            this.taskQueue.add(task);
        }
        // 사용시 런타임 오류는 일어나지 않도록 exception 처리 해 놓는다.
        catch(ClassCastException | NullPointerException | IllegalArgumentException e) {
            String message = (runnable == null) ? "null" : runnable.getClass().getSimpleName();
            throw new InvalidParameterException("\uc798\ubabb\ub41c \ud30c\ub77c\uba54\ud130(runnable=" + message + ") \uc804\ub2ec", e);
        }
        catch(IllegalStateException e) {
            throw new StateException("\uc720\ud6a8\ud558\uc9c0 \uc54a\uc740 \uc0c1\ud0dc", e);
        }

    }

    /**
     * 주 쓰레드의 루프를 종료하도록 요청한다. 이미 실행중이거나
     * 쓰레드풀 관리자가 가진 큐에 쌓인 태스크는 비우지 않는다.
     */
    public void requestStop() {
        this.running = false;
        interrupt(); // take()에서 대기 중인 주 쓰레드를 깨운다
    }

    /**
     * TaskManager 메인 쓰레드 로직(requestStop() 호출시 종료)
     */
    @Override
    public void run() {
        this.running = true;
        while(running) {
            try {
                Runnable runnable = taskQueue.take(); // 큐에 작업이 들어올 때까지 대기
                executor.execute(runnable);

            } catch(NullPointerException | InterruptedException | RejectedExecutionException e) {
                ErrorReporter.getInstance().report("TaskManager \uc2e4\ud589\uc911 \uc624\ub958 \ubc1c\uc0dd", e);
            }
        }
    }
}
