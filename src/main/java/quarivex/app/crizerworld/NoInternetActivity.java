/*
 * Shows the offline layout through its view binding and reports only a result code to the activity
 * that started it for a result.
 */
package quarivex.app.crizerworld;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import quarivex.app.crizerworld.databinding.ActivityNoInternetBinding;

/**
 * A tap retries with RESULT_OK; back leaves with the default RESULT_CANCELED.
 */
public class NoInternetActivity extends AppCompatActivity {

    ActivityNoInternetBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityNoInternetBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.llData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before finish, since the result goes back to the caller when this activity
                // finishes.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

}
