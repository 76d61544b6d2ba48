package app.binding

import androidx.databinding.BaseObservable

class ObservableStrings : BaseObservable() {
    // 13 and 14 are the data-binding field ids of the two properties
    var primary: String = ""
        set(value) {
            // Notifies even when the new value equals the old one.
            field = value;  notifyPropertyChanged(13)
        }

    var secondary: String = ""
        set(value) {
            field = value; notifyPropertyChanged(14)
        }
}
