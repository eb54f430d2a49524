/*
 * Holds the floor list and the selected floor as LiveData for observers; hasMultipleFloors is true
 * only when a list is set and it has at least two floors.
 */
package app.mellarex;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.model.Floor;

import java.util.List;

public class MellaRexViewModel extends ViewModel {
	public final MutableLiveData<List<Floor>> floorsLiveData = new MutableLiveData<>();
	public final MutableLiveData<Floor> selectedFloorLiveData = new MutableLiveData<>();

	public boolean hasMultipleFloors() {
		return floorsLiveData.getValue() != null && floorsLiveData.getValue().size() >= 2;
	}
}
