/*
 * Serializes android.graphics.Rect as a structure of four int elements named bottom, left, right
 * and top, at indices 0 to 3 in that alphabetical order. The static block builds the one
 * descriptor that both serialize and deserialize use, so the index numbers in both methods must
 * match the order of the element calls there. Decoding accepts elements in whatever order the
 * decoder reports them and sets any missing side to -1.
 */
package com.cyderel.youyouai.utils;

import android.graphics.Rect;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorImpl;
import kotlinx.serialization.descriptors.StructureKind$MAP;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PrimitiveSerialDescriptor;

public final class RectSerializer implements KSerializer {
    public static final RectSerializer INSTANCE;
    public static final SerialDescriptorImpl descriptor;

    static {
        RectSerializer rectSerializer = new RectSerializer();
        INSTANCE = rectSerializer;
        SerialDescriptor[] serialDescriptorArr = new SerialDescriptor[0];
        // This checks a fixed literal, so it always passes; it follows the library's rule against
        // blank serial names.
        if (StringsKt.isBlank("Rect")) {
            throw new IllegalArgumentException("Blank serial names are prohibited");
        }
        ClassSerialDescriptorBuilder classSerialDescriptorBuilder = new ClassSerialDescriptorBuilder("Rect");
        PrimitiveSerialDescriptor primitiveSerialDescriptor = IntSerializer.descriptor;
        classSerialDescriptorBuilder.element("bottom", primitiveSerialDescriptor);
        classSerialDescriptorBuilder.element("left", primitiveSerialDescriptor);
        classSerialDescriptorBuilder.element("right", primitiveSerialDescriptor);
        classSerialDescriptorBuilder.element("top", primitiveSerialDescriptor);
        // The element count comes from the builder, so it is 4; the empty descriptor array means
        // no type parameters.
        descriptor = new SerialDescriptorImpl("Rect", StructureKind$MAP.INSTANCE$1, classSerialDescriptorBuilder.elementNames.size(), ArraysKt.toList(serialDescriptorArr), classSerialDescriptorBuilder);
    }

    @Override // kotlinx.serialization.DeserializationStrategy
    public final Object deserialize(Decoder decoder) {
        SerialDescriptorImpl serialDescriptorImpl = descriptor;
        CompositeDecoder beginStructure = decoder.beginStructure(serialDescriptorImpl);
        // Each side starts at -1, so an absent element leaves -1 in the Rect; for example, input
        // holding only left=2 and right=5 yields Rect(2, -1, 5, -1).
        int top = -1;
        int left = -1;
        int right = -1;
        int bottom = -1;
        while (true) {
            int decodeElementIndex = beginStructure.decodeElementIndex(serialDescriptorImpl);
            // -1 is CompositeDecoder.DECODE_DONE and ends the loop; otherwise index 0 maps to
            // bottom, 1 to left, 2 to right and 3 to top, and a repeated element overwrites the
            // earlier value.
            if (decodeElementIndex != -1) {
                if (decodeElementIndex != 0) {
                    if (decodeElementIndex != 1) {
                        if (decodeElementIndex != 2) {
                            if (decodeElementIndex != 3) {
                                // Any other index, such as a decoder's unknown-name code, stops
                                // decoding with IllegalStateException.
                                throw new IllegalStateException(("Unexpected index: " + decodeElementIndex).toString());
                            }
                            top = beginStructure.decodeIntElement(serialDescriptorImpl, 3);
                        } else {
                            right = beginStructure.decodeIntElement(serialDescriptorImpl, 2);
                        }
                    } else {
                        left = beginStructure.decodeIntElement(serialDescriptorImpl, 1);
                    }
                } else {
                    bottom = beginStructure.decodeIntElement(serialDescriptorImpl, 0);
                }
            } else {
                // The Rect constructor takes left, top, right, bottom, which differs from the
                // element order; endStructure runs only after every element has been consumed.
                Rect rect = new Rect(left, top, right, bottom);
                beginStructure.endStructure(serialDescriptorImpl);
                return rect;
            }
        }
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy, kotlinx.serialization.DeserializationStrategy
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final void serialize(Encoder encoder, Object obj) {
        Rect value = (Rect) obj;
        SerialDescriptorImpl serialDescriptorImpl = descriptor;
        CompositeEncoder beginStructure = encoder.beginStructure(serialDescriptorImpl);
        // All four sides are written with indices that match the descriptor, including sides that
        // are zero.
        beginStructure.encodeIntElement(0, value.bottom, serialDescriptorImpl);
        beginStructure.encodeIntElement(1, value.left, serialDescriptorImpl);
        beginStructure.encodeIntElement(2, value.right, serialDescriptorImpl);
        beginStructure.encodeIntElement(3, value.top, serialDescriptorImpl);
        beginStructure.endStructure();
    }
}
