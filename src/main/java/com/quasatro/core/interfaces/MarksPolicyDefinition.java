/*
 * Names a MarksPolicy by a string key, resolves that key to one of the MarksPolicy constants, and
 * writes the key to JSON. Basic stores the key as its description, and both the shared constants
 * and DEFAULT_DECODER produce Basic instances.
 */
package com.quasatro.core.interfaces;

import com.google.gson.stream.JsonWriter;

import com.quasatro.core.entities.Questionnaire;

import java.io.IOException;

@Deprecated
public interface MarksPolicyDefinition extends Describable {

    @Override
    String getDescription();

    MarksPolicy getPolicy(Questionnaire model);

    boolean write(JsonWriter writer) throws IOException;

    class Basic implements MarksPolicyDefinition{
        public static final String SUCCESS_PLUS__MINUS_ON_ERROR="success_plus_subtract_on_error",
                SUCCESS_PLUS__ANNUL_ON_ERROR="success_plus_annul_on_error",
                SUCCESS_PLUS__FAIL_ANNUL_AND_MINUS="success_plus_fail_minus",
                ALL_OR_NOTHING="all_or_nothing",
                ALL_OR_MINUS="all_or_minus",
                ONE_PER_SUCCESS="one_per_success";

        String description;

        public Basic(String d) {
            description = d;
        }

        @Override
        public String getDescription() {
            return description;
        }

        /**
         * The Questionnaire argument is not read; only the description selects the policy.
         */
        @Override
        public MarksPolicy getPolicy(Questionnaire q) {
            // A null description would make the string switch throw, so it maps to
            // SUCCESS_PLUS__ANNUL_ON_ERROR instead.
            if(description==null)
                return MarksPolicy.SUCCESS_PLUS__ANNUL_ON_ERROR;
                switch (description) {
                    case SUCCESS_PLUS__MINUS_ON_ERROR:
                        return MarksPolicy.SUCCESS_PLUS__MINUS_ON_ERROR;
                    case SUCCESS_PLUS__ANNUL_ON_ERROR:
                        return MarksPolicy.SUCCESS_PLUS__ANNUL_ON_ERROR;
                    case SUCCESS_PLUS__FAIL_ANNUL_AND_MINUS:
                        return MarksPolicy.SUCCESS_PLUS__FAIL_ANNUL_AND_MINUS;
                    case ALL_OR_NOTHING:
                        return MarksPolicy.ALL_OR_NOTHING;
                    case ALL_OR_MINUS:
                        return MarksPolicy.ALL_OR_MINUS;
                    case ONE_PER_SUCCESS:
                        return MarksPolicy.ONE_PER_SUCCESS;
                }

                // Any key not listed falls back to ALL_OR_NOTHING, including keys that differ only
                // in case, because the string switch matches exactly. For example,
                // "All_Or_Nothing" or "foo" both land here.
                return MarksPolicy.ALL_OR_NOTHING;
        }

        @Override
        public boolean write(JsonWriter writer) throws IOException {
            // Writes the key as a single JSON value, so the writer must already be at a position
            // where a value is allowed, such as just after a name. The method always returns true.
            writer.value(description);
            return true;
        }
    }


    /**
     * DEFAULT is the same instance as ONE_PER_SUCCESS, while a Basic with an unknown key resolves
     * to ALL_OR_NOTHING rather than to DEFAULT's policy.
     */
    MarksPolicyDefinition
            SUCCESS_PLUS__MINUS_ON_ERROR=new Basic(Basic.SUCCESS_PLUS__MINUS_ON_ERROR),
    SUCCESS_PLUS__ANNUL_ON_ERROR=new Basic(Basic.SUCCESS_PLUS__ANNUL_ON_ERROR),
    SUCCESS_PLUS__FAIL_MINUS=new Basic(Basic.SUCCESS_PLUS__FAIL_ANNUL_AND_MINUS),
    ALL_OR_NOTHING=new Basic(Basic.ALL_OR_NOTHING),
    ALL_OR_MINUS=new Basic(Basic.ALL_OR_MINUS),
    ONE_PER_SUCCESS=new Basic(Basic.ONE_PER_SUCCESS),
            DEFAULT=ONE_PER_SUCCESS;

    Decoder<MarksPolicyDefinition,String> DEFAULT_DECODER =new Decoder<MarksPolicyDefinition, String>() {
        @Override
        public MarksPolicyDefinition decode(String source){
            try {
                // Any string, including null or an unknown key, is wrapped as is; unknown keys
                // fall back only when getPolicy runs.
                return new Basic(source);
            } catch (Exception e) {
               return DEFAULT;
            }
        }
    };

}
