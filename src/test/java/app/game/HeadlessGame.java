/*
 * Starts the game inside a libGDX headless application, which runs it on its own thread, and lets
 * test code run work on that thread and get back results and failures. The constructor blocks on
 * the created latch until create() has installed a GL that draws nothing and a fixed-size graphics
 * object, then created and sized the game and read its level. call() posts each action and blocks
 * on a per-call latch. Any Throwable caught on the game thread is stored in failure, and the next
 * check() on the test thread rethrows it as an AssertionError. dispose() releases the ended latch
 * that awaitEnd() and exit() wait on.
 */
package app.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import platform.Platform;

/**
 * Runs the game's libGDX Game (app.game.GameScreen) in a HeadlessApplication. The headless backend has no GL, so
 * this installs one that draws nothing but reports shaders as compiled, a fixed screen size and a fixed frame time;
 * everything else (assets, screens, input handling) is the game's own.
 */
final class HeadlessGame implements ApplicationListener {
    static final int WIDTH = 960;
    static final int HEIGHT = 600;
    /** The time each frame reports, so the game's turn timer and animations run. */
    static final float FRAME_TIME = 1f / 60;
    /**
     * Bounds every latch wait and the whole of a waitUntil loop, so a stuck game fails the test
     * instead of hanging it.
     */
    private static final long TIMEOUT_SECONDS = 60;

    private final GameScreen game = new GameScreen(new Platform());
    private final CountDownLatch created = new CountDownLatch(1);
    private final CountDownLatch ended = new CountDownLatch(1);
    /**
     * Written on the game thread and read on the test thread, hence volatile; create() and
     * render() overwrite it, dispose() only fills it when empty.
     */
    private volatile Throwable failure;
    /**
     * Set only when create() gets to the end; null means creation failed or the game has been
     * disposed, and render() then does nothing.
     */
    private Level level;

    HeadlessGame() {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Paces the headless loop at about the rate that FRAME_TIME reports to the game.
        config.updatesPerSecond = 60;
        new HeadlessApplication(this, config);
        // The HeadlessApplication constructor returns once its thread is started, so wait for
        // create() and then surface any failure it stored.
        await(created);
        check();
    }

    Level level() {
        return level;
    }

    Screen current() {
        // Reads the screen stack on the game thread, where the game itself changes it.
        return call(() -> level.getScreens().getCurrent());
    }

    void run(Runnable action) {
        call(() -> {
            action.run();
            return null;
        });
    }

    /** Runs the action on the game's thread before its next frame and returns its result. */
    <T> T call(Callable<T> action) {
        check();
        // Once the game is disposed, nothing would run the posted action and the wait would only
        // time out, so fail at once.
        if (ended.getCount() == 0) {
            throw new AssertionError("The game has ended");
        }
        // The one-element array carries the result out of the lambda, and the latch's
        // countDown/await makes the write visible here. If the action throws, the result stays
        // null and check() throws before the cast.
        Object[] result = new Object[1];
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                result[0] = action.call();
            } catch (Throwable t) {
                failure = t;
            }
            // Counted down after the catch, so the test thread is released even when the action
            // throws.
            done.countDown();
        });
        await(done);
        check();
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** Lets frames run until the condition, checked between frames, holds. */
    void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + TIMEOUT_SECONDS * 1000;
        // The condition is evaluated on the game thread, and each posted call waits for the loop
        // to come round, so each pass lets the game advance. The deadline is only checked after a
        // false result.
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out");
            }
        }
    }

    /** Waits until the game has ended (its last screen closed or Gdx.app.exit()) and is disposed. */
    void awaitEnd() {
        await(ended);
        check();
    }

    void exit() {
        // exit() is posted so it runs on the game thread; the loop then ends and calls dispose(),
        // which releases ended.
        Gdx.app.postRunnable(() -> Gdx.app.exit());
        awaitEnd();
    }

    private void check() {
        if (failure != null) {
            throw new AssertionError("The game failed", failure);
        }
    }

    private static void await(CountDownLatch latch) {
        try {
            if (!latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                // The stack of the thread named HeadlessApplication shows where the game stalled;
                // once that thread has gone the message says "ended".
                throw new AssertionError("Timed out; game thread: " + gameThreadStack());
            }
        } catch (InterruptedException e) {
            // An interrupted wait is turned into a test failure as well.
            throw new AssertionError(e);
        }
    }

    private static String gameThreadStack() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getName().equals("HeadlessApplication")) {
                return java.util.Arrays.toString(e.getValue());
            }
        }
        return "ended";
    }

    @Override
    public void create() {
        // Installed before game.create(), because shader and texture setup in the game's create
        // needs a GL; Gdx.gl30 is null so code that checks for GL30 finds none.
        GL20 gl = quietGl();
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        Gdx.gl30 = null;
        Gdx.graphics = new MockGraphics() {
            @Override
            public GL20 getGL20() {
                return gl;
            }

            @Override
            public float getDeltaTime() {
                return FRAME_TIME;
            }

            @Override
            public int getWidth() {
                return WIDTH;
            }

            @Override
            public int getHeight() {
                return HEIGHT;
            }

            @Override
            public int getBackBufferWidth() {
                return WIDTH;
            }

            @Override
            public int getBackBufferHeight() {
                return HEIGHT;
            }
        };
        // The proxy GL reports no active uniforms or attributes, so pedantic mode would throw on
        // the game's uniform lookups.
        ShaderProgram.pedantic = false;
        try {
            game.create();
            game.resize(WIDTH, HEIGHT);
            // The level comes from GameScreen's private field "level"; if it is missing, the
            // NoSuchFieldException is stored as the failure.
            Field field = GameScreen.class.getDeclaredField("level");
            field.setAccessible(true);
            level = (Level) field.get(game);
        } catch (Throwable t) {
            failure = t;
        }
        // Outside the try, so the constructor is released even when creation fails.
        created.countDown();
    }

    @Override
    public void render() {
        // After a failure the game is not advanced any further, which keeps the stored failure
        // from being replaced.
        if (failure != null || level == null) {
            return;
        }
        try {
            game.render();
        } catch (Throwable t) {
            failure = t;
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        try {
            // The game is disposed only when create() got to the end; after a failed create the
            // level is null and game.dispose() is skipped.
            if (level != null) {
                game.dispose();
            }
        } catch (Throwable t) {
            // An earlier failure is kept, so the first cause is the one reported.
            if (failure == null) failure = t;
        } finally {
            // Clearing level makes render() stop; ended is released in finally, so awaitEnd()
            // returns even if dispose throws.
            level = null;
            ended.countDown();
        }
    }

    /** A GL20 that does nothing; shader and program queries report success so sprite batches can be built. */
    private static GL20 quietGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    // Shader, program and texture creation get handle 1, because a 0 handle would
                    // be taken as a failed creation.
                    if (name.equals("glCreateShader") || name.equals("glCreateProgram") || name.equals("glGenTexture")) {
                        return 1;
                    }
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                        // args[1] is the queried parameter and args[2] the output buffer. Compile
                        // and link status read as 1, and any other query, such as an info-log
                        // length or an active-uniform count, reads as 0.
                        int pname = (Integer) args[1];
                        boolean status = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
                        ((IntBuffer) args[2]).put(0, status ? 1 : 0);
                        return null;
                    }
                    // Everything else returns a default for its return type: 0, false, 0f, an
                    // empty String, or null for void and object results.
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 0;
                    if (type == boolean.class) return false;
                    if (type == float.class) return 0f;
                    if (type == String.class) return "";
                    return null;
                });
    }
}
