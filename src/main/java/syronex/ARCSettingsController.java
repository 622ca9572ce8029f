/*
 * Backs a settings dialog whose one checkbox decides whether the ARC compile step keeps comments.
 * The opener must call setParent after loading, which copies the main controller's current flag
 * into the checkbox. Applying writes the checkbox back, shows a modal confirmation and then closes
 * the window; cancelling closes it with nothing written.
 */
package syronex;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Region;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class ARCSettingsController implements Initializable {

    @FXML
    private AnchorPane anchorPane;
    @FXML
    private CheckBox showComments;
    private MainInterfaceController parent;
    
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
    }

    @FXML
    private void applyChanges(ActionEvent event) {
        // Needs setParent to have run first. The setter also clears the main controller's
        // remembered source text, so the next compile is not skipped as unchanged.
        parent.setARCComments(showComments.isSelected());
        
        Alert msg = new Alert(Alert.AlertType.INFORMATION);
        msg.initStyle(StageStyle.UTILITY);
        msg.initModality(Modality.WINDOW_MODAL);
        msg.initOwner(anchorPane.getScene().getWindow());
        msg.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
        msg.setTitle("Changes applied successfully");
        msg.setHeaderText("Changes applied successfully");
        msg.showAndWait();

        // This runs only after showAndWait returns, so the confirmation is dismissed before the
        // dialog itself closes.
        final Stage stage = (Stage) anchorPane.getScene().getWindow();
        stage.close();
    }

    @FXML
    private void cancelChanges(ActionEvent event) {
        final Stage stage = (Stage) anchorPane.getScene().getWindow();
        stage.close();
    }

    public void setParent(MainInterfaceController _parent) {
        parent = _parent;
        showComments.setSelected(parent.getARCComments());
    }
    
}
