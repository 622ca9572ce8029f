/*
 * Loads the main FXML layout, creates three code editors, puts each into the StackPane with the
 * matching id, and shows the window. The editors are static so the tests in the same package can
 * fill and read them once start has run.
 */
package syronex;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.fxmisc.richtext.CodeArea;

public class SyroNex extends Application {

    /**
     * These stay null until start runs. The user source goes in c1, the assembler text in c2 and
     * the machine code in c3.
     */
    static CodeArea c1, c2, c3;

    @Override
    public void start(Stage stage) throws IOException {
        Parent root = FXMLLoader.load(getClass().getResource("MainInterface.fxml"));
        c1 = new CodeArea();
        c2 = new CodeArea();
        c3 = new CodeArea();
        ((StackPane) root.lookup("#userCode")).getChildren().add(c1);
        ((StackPane) root.lookup("#assemblerCode")).getChildren().add(c2);
        ((StackPane) root.lookup("#machineCode")).getChildren().add(c3);
        stage.setScene(new Scene(root));
        stage.setTitle("SyroNex");
        stage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
