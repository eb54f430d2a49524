package app.wellalin;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.data.model.JourneyList;
import app.data.model.Resource;
import app.stationtable.FilterState;

public class ProductFlagsObserver implements Observer<Resource<JourneyList>> {

    public final StationTableFragment fragment;

    public ProductFlagsObserver(StationTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Resource<JourneyList> journeyListResource) {

        JourneyList journeys = journeyListResource != null ? journeyListResource.data : null;
        int products = 0;
        if (journeys != null) {
            // ORs every journey's product class, then merges the result with the current valueLive
            // value, so bits only accumulate. For example, classes 1 and 4 with an old value of 2
            // post 7.
            for (int i = 0; i < journeys.size(); i++) {
                products |= journeys.get(i).getProductClass();
            }
        }
        FilterState state = fragment.viewModel.productState;
        Integer old = state.valueLive.getValue();
        state.valueLive.postValue(products | (old != null ? old : 0));
    }
}
