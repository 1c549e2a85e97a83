/*
 * Gives UI code the token register and delete calls through a FirebaseRepository built from the
 * Application, so it holds no Activity. Each call starts a new request and returns a new LiveData,
 * so calling it again sends the request again.
 */
package quarivex.app.crizerworld.viewModels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.Map;

import quarivex.app.crizerworld.models.ServiceResponse;
import quarivex.app.crizerworld.repository.FirebaseRepository;

public class FirebaseViewModel extends AndroidViewModel {

    private FirebaseRepository repository;

    public FirebaseViewModel(Application application) {
        super(application);
        repository = new FirebaseRepository(application);
    }

    public LiveData<ServiceResponse> tokenRegister(Map<String, String> fields) {
        return repository.tokenRegister(fields);
    }

    public LiveData<ServiceResponse> tokenDelete(Map<String, String> fields) {
        return repository.tokenDelete(fields);
    }

}
