package syronex;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;

import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

// Exit ends the JavaFX toolkit, so this runs in a JVM of its own (Surefire's reuseForks is off).
class ExitTest {

    @Test
    void exitItemEndsTheProgram() throws Exception {
        FxToolkit.registerPrimaryStage();
        FxToolkit.setupApplication(SyroNex.class);
        MenuItem exit = new FxRobot().lookup(".menu-bar").queryAs(MenuBar.class).getMenus().get(0).getItems().get(1);
        Platform.runLater(exit::fire);
        WaitForAsyncUtils.sleep(1, TimeUnit.SECONDS);
        assertFalse(SyroNex.c1.getScene().getWindow().isShowing());
    }
}
