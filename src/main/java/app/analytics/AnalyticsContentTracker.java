/*
 * Reports each content selection (material, printer or spool) to Firebase Analytics as a
 * select_content event. Each handler fills a Bundle with a fixed item id, a fixed item name, the
 * model's toString() text and a content type. It then logs the Bundle through the application-wide
 * FirebaseAnalytics instance. When that instance is null the event is dropped without error.
 */
package app.analytics;

import android.os.Bundle;

import app.message.MessageApplication;
import app.base.BaseService;

import com.google.firebase.analytics.FirebaseAnalytics;

import fr.welveto.app.material.model.MaterialModel;
import fr.welveto.app.printer.model.PrinterModel;
import fr.welveto.app.spool.model.SpoolModel;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class AnalyticsContentTracker extends BaseService implements ContentSelectionListener {
    @Override
    public void onMaterialSelected(@NotNull MaterialModel material) {
        // A null material throws here, before any Bundle is built or anything is logged.
        Intrinsics.checkNotNullParameter(material, "material");
        Bundle bundle = new Bundle();
        // item_id is "1" only for materials; printers and spools both send "0", so those two are
        // told apart by item_name and content_type.
        bundle.putString("item_id", "1");
        bundle.putString("item_name", "NewMaterial");
        // The content value is whatever the model's toString() returns, so its format follows the
        // model class.
        bundle.putString("content", material.toString());
        bundle.putString("content_type", "material");
        FirebaseAnalytics firebaseAnalytics = MessageApplication.Companion.getAnalytics();
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("select_content", bundle);
        }
    }

    @Override
    public void onPrinterSelected(@NotNull PrinterModel printer) {
        Intrinsics.checkNotNullParameter(printer, "printer");
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "0");
        bundle.putString("item_name", "NewPrinter");
        bundle.putString("content", printer.toString());
        bundle.putString("content_type", "printer");
        FirebaseAnalytics firebaseAnalytics = MessageApplication.Companion.getAnalytics();
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("select_content", bundle);
        }
    }

    @Override
    public void onSpoolSelected(@NotNull SpoolModel spool) {
        Intrinsics.checkNotNullParameter(spool, "spool");
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "0");
        bundle.putString("item_name", "NewSpool");
        bundle.putString("content", spool.toString());
        bundle.putString("content_type", "spool");
        FirebaseAnalytics firebaseAnalytics = MessageApplication.Companion.getAnalytics();
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("select_content", bundle);
        }
    }
}
