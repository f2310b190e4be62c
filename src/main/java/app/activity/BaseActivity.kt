package app.activity

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.valsator.freevpn.ui.loading.LoadingActivity

// Base Activity class that handles ViewBinding setup
// Type parameter T ensures each activity gets its specific binding type
abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {

    // The ViewBinding instance - created in onCreate through createBinding()
    lateinit var binding: T

    /**
     * Subclasses must not read binding before this runs, because the lateinit property throws
     * until it is assigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Call parent class onCreate first
        super.onCreate(savedInstanceState)

        // Set fullscreen mode for LoadingActivity (hides the status bar)
        if (this is LoadingActivity) {
            // Only LoadingActivity gets these flags, and they are set before the content view.
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        // Create the ViewBinding instance through abstract method
        binding = createBinding()

        // Set the root view of the binding as the content view
        setContentView(binding.root)

        // Initialize views
        initData()

        // Setup event listeners
        setupListeners()
    }

    // Abstract method that subclasses must implement to create their specific binding
    // This allows each activity to use its own generated binding class
    abstract fun createBinding(): T

    // Abstract method for view initialization - set up UI components
    // Called after binding is created and content view is set
    abstract fun initData()

    // Abstract method for setting up event listeners
    // Called after views are initialized
    abstract fun setupListeners()
}
