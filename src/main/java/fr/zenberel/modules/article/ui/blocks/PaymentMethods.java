/*
 * Maps each payment method key to the drawable that represents it. The key is the constant's own
 * name, so a payment string from an article matches only if it equals a constant name exactly,
 * case included. PriceDelegate scans these constants to turn an article's payment list into icons,
 * so renaming a constant breaks matching for that payment.
 */
package fr.zenberel.modules.article.ui.blocks;

import fr.zenberel.modules.article.R;

public enum PaymentMethods implements AbstractPrestation {
    AMERICANEXPRESS(R.drawable.icon_americanexpress),
    CAFVOUCHER(R.drawable.icon_caf),
    CASH(R.drawable.icon_cash),
    CHECK(R.drawable.icon_cheque),
    CREDITCARD(R.drawable.icon_cb),
    DINERSCLUB(R.drawable.icon_dinersclub),
    FOREIGNCURRENCY(R.drawable.icon_devises),
    HOLIDAYCHECK(R.drawable.icon_chequevacances),
    RESTAURANTCHECK(R.drawable.icon_ticketrestaurant),
    PAYPAL(R.drawable.icon_paypal),
    TRAVELCHECK(R.drawable.icon_cheque_voyage),
    WIRETRANSFER(R.drawable.icon_virement)
    ;


    private final int image;

    PaymentMethods(int image) {
        this.image = image;
    }

    @Override public int getImage() {
        return image;
    }

    @Override public String getKey() {
        return name();
    }
}
