/*
 * Describes a rating policy by type, title, description, icon URI and a bundle of extra data, and
 * is built through the nested Builder. A Builder either starts empty or takes its fields from an
 * existing definition, with buildUpon as the shortcut, and build stamps the creation time.
 * getSignature derives an identifier from the text fields and a signature of the data bundle, then
 * caches it.
 */
package com.quasatro.core.entities;

import com.quasatro.core.interfaces.IconItem;
import com.quasatro.core.interfaces.SignatureHolder;
import com.quasatro.core.utils.Bundle;
import com.quasatro.core.utils.ToolKits;

public final class RatingPolicyDefinition implements IconItem, SignatureHolder {
    String type;
    String title,description ;
    String iconUri ;

    long creationTime = -1;

    Bundle data = new Bundle();

    /**
     * Marked transient so serialization skips it. Once computed it is never reset, so later
     * changes to the fields or the bundle do not change the signature.
     */
    transient String signature;

    public static class Builder {
        RatingPolicyDefinition definition;

        public Builder(){
            definition = new RatingPolicyDefinition();
        }

        /**
         * Starts a fresh definition from the source's text fields and a new Bundle made from its
         * data; creationTime and signature are not carried over.
         */
        public Builder( RatingPolicyDefinition source){
            definition = new RatingPolicyDefinition();
            definition.title = source.title;
            definition.description = source.description;
            definition.iconUri = source.iconUri;
            definition.type = source.type;
            definition.data = new Bundle(source.data);
        }

        /**
         * Returns the definition's own bundle, so entries put into it go straight into the
         * definition being built.
         */
        public final Bundle dataBundle(){
            return definition.getData();
        }

        /**
         * Returns the same instance the builder keeps editing, so setter calls made after build
         * still change it, and each build call overwrites creationTime.
         */
        public RatingPolicyDefinition build(){
            definition.creationTime = System.currentTimeMillis();
            return definition;
        }

        public Builder setDescription(String description) {
            definition.description = description;
            return this;
        }

        public Builder setIconUri(String iconUri) {
            definition.iconUri = iconUri;
            return this;
        }


        public Builder setTitle(String title) {
            definition.title = title;
            return this;
        }

        public Builder setType(String typeIdentifier) {
            definition.type = typeIdentifier;
            return this;
        }

        public Builder putData(String key, Object value) {
            definition.data.put(key , value);
            return this;
        }

        /**
         * A null bundle is ignored; otherwise its entries are added to the existing data.
         */
        public Builder putData(Bundle data) {
            if(data == null)
                return this;

            definition.data.putAll(data);
            return this;
        }

    }

    public Builder buildUpon(){
        return new Builder(this);
    }

    public long getCreationTime() {
        return creationTime;
    }

    public Bundle getData() {
        return data;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getIconUri() {
        return iconUri;
    }

    @Override
    public String getSignature() {
        if(signature == null) {
            try {
                // Joins the text fields and the data signature, where a null field shows up as the
                // text null, and keeps the hash code as a decimal string. If this throws, the data
                // signature alone is used.
                signature = "" + (title + description + iconUri + ToolKits.computeSignature(data)).hashCode();
            }catch (Exception e){
                e.printStackTrace();
                signature = ToolKits.computeSignature(data);
            }
        }
        return signature;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
