/*
 * Controller for the about window. Its one action closes the window, reaching the Stage through
 * the close button's scene.
 */
package syronex;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.stage.Stage;

public class AboutInterfaceController implements Initializable {

    @FXML
    private Button closeButton;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
    }

    @FXML
    private void closeHelp(ActionEvent event) {
        final Stage stage = (Stage) closeButton.getScene().getWindow();
        stage.close();
    }
    
}
