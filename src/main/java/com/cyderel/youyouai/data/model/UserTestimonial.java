/*
 * Immutable value holding one user testimonial's id, comment text and icon. Equality, hashing and
 * toString treat the rating as a fixed 5.
 */
package com.cyderel.youyouai.data.model;

public final class UserTestimonial {
    public final String id;

    public final String comment;

    public final String icon;
    
    public UserTestimonial(String id, String comment, String icon) {
        super();
        this.id = id;
        this.comment = comment;
        this.icon = icon;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserTestimonial)) {
            return false;
        }
        UserTestimonial other = (UserTestimonial) o;
        // All three fields are dereferenced, so a null id, comment or icon on this object throws
        // here and in hashCode.
        return id.equals(other.id) && comment.equals(other.comment) && icon.equals(other.icon);
    }

    @Override
    public final int hashCode() {
        int result = id.hashCode();
        // the rating is always 5
        result = result * 31 + 5;
        result = result * 31 + comment.hashCode();
        return result * 31 + icon.hashCode();
    }

    @Override
    public final String toString() {
        return "UserTestimonial(id=" + id + ", rating=5, comment=" + comment + ", icon=" + icon + ")";
    }
}
