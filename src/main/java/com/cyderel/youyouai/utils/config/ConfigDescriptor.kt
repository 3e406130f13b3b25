/*
 * Carries a named config definition, made of field definitions and custom type definitions, either
 * through kotlinx.serialization or through an Android Parcel. For the Parcel, writeToParcel writes
 * the name, then the field list, then the custom type list, and CREATOR reads them back in that
 * exact order.
 */
package com.cyderel.youyouai.utils.config

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

class ConfigDescriptor {
    @Serializable
    data class ConfigTopLevelDef(
        val name: String,
        val values: List<ConfigFieldDef>,
        val customTypes: List<ConfigCustomTypeDef>,
    ) :
        Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            // Each list is written with its size first, so the reader knows how many entries to
            // read back.
            dest.writeInt(values.size)
            for (value in values) {
                // writeParcelable records the class name ahead of the contents, which is why the
                // reader passes a class loader to readParcelable.
                dest.writeParcelable(value, flags)
            }
            dest.writeInt(customTypes.size)
            for (customType in customTypes) {
                // Custom types are written inline with no class name, so the reader must call
                // ConfigCustomTypeDef.CREATOR directly instead of readParcelable.
                customType.writeToParcel(dest, flags)
            }
        }

        companion object {
            // Reads the fields back in the order writeToParcel writes them.
            @JvmField
            val CREATOR: Parcelable.Creator<ConfigTopLevelDef> =
                object : Parcelable.Creator<ConfigTopLevelDef> {
                    override fun createFromParcel(source: Parcel): ConfigTopLevelDef {
                        val name = source.readString()!!
                        val valueCount = source.readInt()
                        val values = ArrayList<ConfigFieldDef>(valueCount)
                        for (index in 0 until valueCount) {
                            values.add(
                                source.readParcelable<ConfigFieldDef>(
                                    ConfigTopLevelDef::class.java.classLoader
                                )!!
                            )
                        }
                        val customTypeCount = source.readInt()
                        val customTypes = ArrayList<ConfigCustomTypeDef>(customTypeCount)
                        for (index in 0 until customTypeCount) {
                            customTypes.add(ConfigCustomTypeDef.CREATOR.createFromParcel(source))
                        }
                        return ConfigTopLevelDef(name, values, customTypes)
                    }

                    override fun newArray(size: Int): Array<ConfigTopLevelDef?> = arrayOfNulls(size)
                }
        }
    }

}
