/*
 * Drives the main window: it loads a chosen file's text into SyroNex.c1 and compiles that text in
 * two stages by running external executables. The HLL stage writes lang.hll and produces asm.arc.
 * Only if that stage prints nothing does the ARC stage turn asm.arc into code.mac, and results or
 * errors are placed in SyroNex.c2 and SyroNex.c3 and reported in modal alerts. lastCompile and
 * withComments are shared state: lastCompile skips recompiling unchanged text and is cleared on a
 * failed stage or a settings change. The controller also opens the about and ARC settings windows,
 * handing itself to the settings controller.
 */
package syronex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class MainInterfaceController implements Initializable {

    private Label label;
    @FXML
    private StackPane machineCode;
    @FXML
    private StackPane userCode;
    @FXML
    private StackPane assemblerCode;
    /**
     * Whether the ARC stage keeps comments. It is true by default and is read and set through the
     * settings dialog.
     */
    private boolean withComments;

    /**
     * Text of the last compile that was not reset afterwards. Because it starts empty, compiling
     * empty text is reported as unchanged and never runs.
     */
    String lastCompile;
    Node parent;
    @FXML
    private AnchorPane anchorPane;

    public MainInterfaceController() {
        withComments = true;
        lastCompile = "";
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    @FXML
    private void openFile(ActionEvent event) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Open Resource File");
        File fileSelected = fileChooser.showOpenDialog(machineCode.getScene().getWindow());
        // dialog was cancelled
        if (fileSelected == null) {
            return;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileSelected);
        } catch (FileNotFoundException ex) {
            Logger.getLogger(MainInterfaceController.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        try {
            // Reads the whole file as UTF-8 and replaces the text of SyroNex.c1 with it.
            // lastCompile is left as is, so the loaded text compiles only if it differs from the
            // last compiled text.
            String everything = IOUtils.toString(inputStream, "UTF-8");
            SyroNex.c1.replaceText(everything);
            inputStream.close();
        } catch (IOException ex) {
            Logger.getLogger(MainInterfaceController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @FXML
    private void closeProgram(ActionEvent event) {
        Platform.exit();
    }

    @FXML
    private void compileCode(ActionEvent event) throws IOException {
        // Both stages run only when the text differs from lastCompile; otherwise the warning in
        // the final branch is shown.
        if (!lastCompile.equals(SyroNex.c1.getText())) {
            Process process = null;
            // The text is saved and remembered before compiling. The failure branches below clear
            // lastCompile again, so a failed run can be retried without edits.
            writeToFile("lang.hll", SyroNex.c1.getText());
            lastCompile = SyroNex.c1.getText();
            String input = "lang.hll";
            String output = "asm.arc";

            boolean hllHasError = false;
            String hllErrors = "";
            String arcErrors = "";
            boolean arcHasError = false;
            try {
                // Launches the HLL compiler by a relative path resolved against the working
                // directory, passing the input and output file names. Its standard output is read
                // until it closes, and only then is the process awaited.
                process = Runtime.getRuntime().exec("hll\\compiler.exe " + input + " " + output);

                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = reader.readLine();
                while (line != null) {
                    System.out.println(line);
                    // Any non-empty output line counts as an error message and blank lines are
                    // ignored, so a run that prints nothing counts as success.
                    if (!line.isEmpty()) {
                        hllHasError = true;
                        hllErrors += line + "\n";
                    }
                    line = reader.readLine();
                }
                process.waitFor();
            } catch (IOException ex) {
                Logger.getLogger(SyroNex.class.getName()).log(Level.SEVERE, null, ex);
                hllHasError = true;
                hllErrors += ex.getMessage() + "\n";
            } catch (InterruptedException ex) {
                Logger.getLogger(SyroNex.class.getName()).log(Level.SEVERE, null, ex);
            }

            if (hllHasError) {
                Alert msg = new Alert(Alert.AlertType.ERROR);
                msg.initStyle(StageStyle.UTILITY);
                msg.initModality(Modality.WINDOW_MODAL);
                msg.initOwner(anchorPane.getScene().getWindow());
                msg.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
                msg.setTitle("Compilation Error");
                msg.setHeaderText("HLL Compiler encountered an error");
                msg.setContentText(hllErrors);
                msg.showAndWait();

                SyroNex.c2.replaceText(hllErrors);
                lastCompile = "";
                SyroNex.c3.replaceText("Could not generate binary because arc.exe recieved an empty code");
            } else {
                SyroNex.c2.replaceText(readFromFile("asm.arc"));

                input = "asm.arc";
                output = "code.mac";
                // With comments off the command becomes arc\compiler.exe asm.arc code.mac
                // -nocomments; with them on, no flag is added.
                String comment = (withComments) ? "" : " -nocomments";
                try {
                    process = Runtime.getRuntime().exec("arc\\compiler.exe " + input + " " + output + comment);

                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line = reader.readLine();
                    while (line != null) {
                        System.out.println(line);
                        // A line containing unsuccessful only sets the flag. Every other line is
                        // collected into arcErrors, which becomes the alert text and the content
                        // of SyroNex.c3.
                        if (line.contains("unsuccessful")) {
                            arcHasError = true;
                        } else {
                            arcErrors += line + "\n";
                        }
                        line = reader.readLine();
                    }
                    process.waitFor();
                } catch (IOException ex) {
                    Logger.getLogger(SyroNex.class.getName()).log(Level.SEVERE, null, ex);
                    arcHasError = true;
                    arcErrors += ex.getMessage() + "\n";
                } catch (InterruptedException ex) {
                    Logger.getLogger(SyroNex.class.getName()).log(Level.SEVERE, null, ex);
                }

                if (arcHasError) {
                    Alert msg = new Alert(Alert.AlertType.ERROR);
                    msg.initStyle(StageStyle.UTILITY);
                    msg.initModality(Modality.WINDOW_MODAL);
                    msg.initOwner(anchorPane.getScene().getWindow());
                    msg.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
                    msg.setTitle("Compilation Error");
                    msg.setHeaderText("ARC Compiler encountered an error");
                    msg.setContentText(arcErrors);
                    msg.showAndWait();

                    SyroNex.c3.replaceText(arcErrors);
                    lastCompile = "";
                } else {
                    // On success SyroNex.c3 receives the generated code.mac contents.
                    SyroNex.c3.replaceText(readFromFile("code.mac"));

                    Alert msg = new Alert(Alert.AlertType.INFORMATION);
                    msg.initStyle(StageStyle.UTILITY);
                    msg.initModality(Modality.WINDOW_MODAL);
                    msg.initOwner(anchorPane.getScene().getWindow());
                    msg.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
                    msg.setTitle("Compilation Successful");
                    msg.setHeaderText("Compilation Success");
                    msg.setContentText("The program has successfully compiled it to the corresponding machine code. Several files are created based on its compilation. These are:\n\n1. lang.hll - For the high level language\n2. asm.arc - The corresponding assembler code\n3. code.mac - The corresponding machine code\n\nTo remove the comments from the corresponding machine code, please uncheck Allow Comments option in the option menu.");
                    msg.showAndWait();
                }
            }
        } else {
            // Reached when the text equals lastCompile, including empty text before any compile
            // has run.
            Alert msg = new Alert(Alert.AlertType.WARNING);
            msg.initStyle(StageStyle.UTILITY);
            msg.initModality(Modality.WINDOW_MODAL);
            msg.initOwner(anchorPane.getScene().getWindow());
            msg.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
            msg.setTitle("Compilation Aborted");
            msg.setContentText("The system has detected no changes with the underlying source code.");
            msg.showAndWait();
        }
    }

    @FXML
    private void showAbout(ActionEvent event) {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("AboutInterface.fxml"));
        Parent root = null;
        Stage stage = new Stage();
        try {
            root = loader.load();
        } catch (IOException ex) {
            Logger.getLogger(MainInterfaceController.class.getName()).log(Level.SEVERE, null, ex);
        }
        stage.setScene(new Scene(root));
        // WINDOW_MODAL with the main window as owner blocks input to the main window while this
        // one is open, but show returns at once.
        stage.initModality(Modality.WINDOW_MODAL);
        stage.initOwner(anchorPane.getScene().getWindow());
        stage.initStyle(StageStyle.UTILITY);
        stage.setTitle("About this program");
        stage.setResizable(false);
        stage.show();

    }

    private void writeToFile(String fileName, String text) throws IOException {
        BufferedWriter writer = new BufferedWriter(new FileWriter(fileName, false));
        // The file is overwritten, not appended to, and line feeds become CR LF, so "a\nb" is
        // written as "a\r\nb".
        writer.write(text.replace("\n", "\r\n"));
        writer.close();
    }

    private String readFromFile(String fileName) throws IOException {
        // Reads the whole file as UTF-8, relative to the working directory. If the file is missing
        // the IOException propagates out of compileCode.
        return FileUtils.readFileToString(new File(fileName), "UTF-8");
    }

    @FXML
    private void spawnHLL(ActionEvent event) {
    }

    @FXML
    private void spawnARC(ActionEvent event) {
        FXMLLoader loader = new FXMLLoader(getClass().getResource("ARCSettings.fxml"));
        Parent root = null;
        Stage stage = new Stage();
        try {
            root = loader.load();
        } catch (IOException ex) {
            Logger.getLogger(MainInterfaceController.class.getName()).log(Level.SEVERE, null, ex);
        }
        stage.setScene(new Scene(root));
        stage.initModality(Modality.WINDOW_MODAL);
        stage.initOwner(anchorPane.getScene().getWindow());
        stage.initStyle(StageStyle.UTILITY);
        stage.setTitle("ARC Compiler Settings");
        stage.setResizable(false);
        stage.show();

        // The controller exists only after load. setParent must be called to fill the checkbox and
        // give applyChanges its target; since show does not block, the window is already visible
        // by then.
        ARCSettingsController controller = loader.<ARCSettingsController>getController();
        controller.setParent(this);
    }

    public boolean getARCComments() {
        return withComments;
    }

    public void setARCComments(boolean comments) {
        withComments = comments;
        // Clearing lastCompile makes the next compile run even if the text is unchanged, so the
        // new comment setting takes effect.
        lastCompile = "";
    }
}
