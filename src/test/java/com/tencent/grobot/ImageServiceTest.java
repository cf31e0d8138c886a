/*
 * Robolectric tests that start a RobotServer before each test and stop it after. Each test
 * rebuilds the robot services through PresenterServiceTest.init, then uses the ImageService from
 * GRobotManager to load a URL into a new ImageView. They check the callback code and whether the
 * view received a drawable.
 */
package com.tencent.grobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.grobot.core.GRobotManager;
import com.tencent.grobot.imageloader.ImageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import robotserver.RobotServer;

/** ImageService as ImageBridge calls it, fetching from the robot server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImageServiceTest {
    private RobotServer server;
    private String domain;
    /**
     * Callback codes in arrival order. A copy-on-write list because the loader may report from
     * another thread while the test thread polls its size.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new RobotServer();
        // start returns the base URL that the image paths are appended to.
        domain = server.start();
        PresenterServiceTest.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ImageView load(String url) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        // Fixed 40x40 layout params so the view has a definite size before the load starts.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        ImageService images = (ImageService) GRobotManager.getInstance().getServices("ImageService");
        images.load(app, url, null, null, 0, view, (ret, msg, d) -> results.add(ret));
        // Pumps the main looper until the single callback has arrived, or fails after ten seconds.
        PresenterServiceTest.await(() -> results.size() == 1);
        return view;
    }

    @Test
    public void loadFetchesTheImageIntoTheView() throws Exception {
        ImageView view = load(domain + "/images/pic.png");
        assertEquals(List.of(0), results);
        assertNotNull(view.getDrawable());
    }

    @Test
    public void loadOfAMissingImageCallsBackAnError() throws Exception {
        ImageView view = load(domain + "/images/missing.png");
        // A 404-style path gives code -1, and the view is left with no drawable.
        assertEquals(List.of(-1), results);
        assertNull(view.getDrawable());
    }
}
