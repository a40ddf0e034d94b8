/*
 * Launches the app from its launcher and checks that the main screen shows the 首页 tab and that the
 * latest dialog holds the welcome notice.
 */
package com.log.yun;

import com.log.yun.activity.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {
    @Test
    public void launcherOpensMainWithHomeTabAndNotice() throws Exception {
        MainActivity main = launch().get();
        List<String> texts = visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("首页"));
        assertTrue(visibleTexts(latestDialog().getWindow().getDecorView()).contains("欢迎使用云log App"));
    }
}
