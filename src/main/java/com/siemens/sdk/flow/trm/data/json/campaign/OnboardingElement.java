/*
 * Mutable holder for one entry of Onboarding's element list, with only int fields and a natural
 * ordering by elementOrder.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import androidx.annotation.NonNull;

/**
 * Onboarding element data
 */
public class OnboardingElement implements Comparable<OnboardingElement>{

    public int elementOrder;
    public int elementRef;
    public int elementType;
    public int id;
    public int onboardingRef;

    public int getElementOrder() {
        return elementOrder;
    }

    public int getElementRef() {
        return elementRef;
    }

    public int getElementType() {
        return elementType;
    }

    public int getId() {
        return id;
    }

    public int getOnboardingRef() {
        return onboardingRef;
    }

    // Setter Methods

    public void setElementOrder(int elementOrder) {
        this.elementOrder = elementOrder;
    }

    public void setElementRef(int elementRef) {
        this.elementRef = elementRef;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOnboardingRef(int onboardingRef) {
        this.onboardingRef = onboardingRef;
    }

    /**
     * Ascending by elementOrder: 1 compared with 3 gives a negative value, so 1 sorts first.
     * Integer.compareTo avoids the overflow that subtracting two ints could cause, and since the
     * field is an int no null check is needed.
     */
    @Override
    public int compareTo(@NonNull OnboardingElement onboardingElement) {
        return Integer.valueOf(this.elementOrder).compareTo(onboardingElement.elementOrder);
    }
}
