package com.lorratec.ad.protocol;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class protoConstants {
    /** The click areas of a native ad that "content" stands for: all but the AdChoices mark. */
    public static final Set<String> AD_AREA_CONTENTS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "icon", "title", "body", "social", "cta", "store", "price", "rating", "media", "image")));
}
