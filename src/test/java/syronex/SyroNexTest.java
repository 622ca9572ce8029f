/*
 * Drives the running application through TestFX. Each compile test types source into the first
 * editor, clicks Build then Compile, reads the result dialog's title and header, and dismisses it.
 * It then checks the text left in the assembler and machine-code editors. Recompiling without
 * changing the source is expected to abort on success, but after an error it shows the same error
 * dialog again.
 */
package syronex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.TimeUnit;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.testfx.framework.junit5.ApplicationTest;
import org.testfx.util.WaitForAsyncUtils;

class SyroNexTest extends ApplicationTest {

    @Override
    public void start(Stage stage) throws Exception {
        new SyroNex().start(stage);
    }

    // closes the open dialog; returns its title and header
    private String closeDialog() throws Exception {
        // Polls for up to 60 seconds for a dialog pane to appear. If none appears, waitFor throws
        // and the test fails.
        WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> lookup(".dialog-pane").tryQuery().isPresent());
        DialogPane pane = lookup(".dialog-pane").query();
        // The result reads as "Title: Header", for example "Compilation Successful: Compilation
        // Success".
        String text = ((Stage) pane.getScene().getWindow()).getTitle() + ": " + pane.getHeaderText();
        // interact runs the button press on the JavaFX thread and waits for it to finish.
        interact(((Button) pane.lookupButton(ButtonType.OK))::fire);
        return text;
    }

    private String compile(String source) throws Exception {
        // A null source keeps the editor's current text, so the same code is compiled again.
        if (source != null) {
            interact(() -> SyroNex.c1.replaceText(source));
        }
        clickOn("Build").clickOn("Compile");
        return closeDialog();
    }

    @Test
    void startShowsTheThreeCodeAreas() {
        assertTrue(lookup("#userCode").queryAs(StackPane.class).getChildren().contains(SyroNex.c1));
        assertTrue(lookup("#assemblerCode").queryAs(StackPane.class).getChildren().contains(SyroNex.c2));
        assertTrue(lookup("#machineCode").queryAs(StackPane.class).getChildren().contains(SyroNex.c3));
        assertTrue(SyroNex.c3.isVisible() && SyroNex.c1.getScene().getWindow().isShowing());
    }

    @Test
    void compileFillsBothPanesThenAbortsWhenUnchanged() throws Exception {
        assertEquals("Compilation Successful: Compilation Success", compile("a = 5;\nb = a + 3 - 1"));
        assertTrue(SyroNex.c2.getText().contains("st %r1, [b]"));
        assertTrue(SyroNex.c3.getText().startsWith("10000010100000000010000000000101  ! addcc %r0, 5, %r1\n"));
        assertTrue(SyroNex.c3.getText().contains("11000010001000000010100000110000  ! st %r1, [b]\n"));
        // The source has not changed since the last successful build, so this compile is expected
        // to abort.
        assertTrue(compile(null).startsWith("Compilation Aborted"));
    }

    @Test
    void hllErrorShowsItsMessagesAgainOnRetry() throws Exception {
        assertEquals("Compilation Error: HLL Compiler encountered an error", compile("x = y"));
        assertEquals("line 1: y is read before it is assigned\n", SyroNex.c2.getText());
        assertEquals("Could not generate binary because arc.exe recieved an empty code", SyroNex.c3.getText());
        // Unlike a successful build, an error does not make an unchanged retry abort.
        assertEquals("Compilation Error: HLL Compiler encountered an error", compile(null));
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void outputLargerThanThePipeDoesNotHang() throws Exception {
        // Each of the 2000 lines reads an unassigned variable, so one error line per source line
        // is expected. The 60-second timeout fails the test if reading that large output blocks.
        compile("x = y\n".repeat(2000));
        assertEquals(2000, SyroNex.c2.getText().lines().count());
    }

    @Test
    void arcErrorShowsTheErrorLine() throws Exception {
        assertEquals("Compilation Error: ARC Compiler encountered an error", compile("x = 5000"));
        assertEquals("line 3: immediate out of range: 5000\n", SyroNex.c3.getText());
    }

    @Test
    void settingsCancelKeepsCommentsAndApplyDropsThem() throws Exception {
        compile("a = 1");
        clickOn("Options").clickOn("ARC Compiler Settings");
        assertTrue(lookup("#showComments").queryAs(CheckBox.class).isSelected());
        // Unticking and then cancelling must leave the box ticked when the dialog opens again.
        clickOn("#showComments").clickOn("Cancel");
        clickOn("Options").clickOn("ARC Compiler Settings");
        assertTrue(lookup("#showComments").queryAs(CheckBox.class).isSelected());
        // Apply closes the settings window and opens a confirmation dialog, which closeDialog
        // dismisses.
        clickOn("#showComments").clickOn("Apply");
        assertEquals("Changes applied successfully: Changes applied successfully", closeDialog());
        assertTrue(lookup("#showComments").tryQuery().isEmpty());
        compile(null);
        // With comments turned off, every output line must be exactly 32 binary digits with no
        // trailing comment.
        assertTrue(SyroNex.c3.getText().matches("([01]{32}\n)+"));
    }

    @Test
    void aboutOpensAndCloses() {
        clickOn("Help").clickOn("About");
        clickOn("#closeButton");
        assertTrue(lookup("#closeButton").tryQuery().isEmpty());
    }
}
