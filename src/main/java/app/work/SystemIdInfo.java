/*
 * Value type that ties a work spec id and its generation to a system id. equals compares all three
 * fields, and hashCode combines the same three, so two instances with equal fields hash alike and
 * can serve as map keys.
 */
package app.work;

import app.checks.KotlinChecks;
import app.compat.StringFormat;

public final class SystemIdInfo {
    public final String workSpecId;
    public final int generation;
    public final int systemId;



    public SystemIdInfo(String workSpecId, int generation, int systemId) {
        KotlinChecks.checkNotNull(workSpecId, "workSpecId");
        this.workSpecId = workSpecId;
        this.generation = generation;
        this.systemId = systemId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SystemIdInfo)) {
            return false;
        }
        SystemIdInfo systemIdInfo = (SystemIdInfo) other;
        if (KotlinChecks.areEqual(this.workSpecId, systemIdInfo.workSpecId) && this.generation == systemIdInfo.generation && this.systemId == systemIdInfo.systemId) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Adds the systemId hash to a mix of generation with 31 times the id's hash, so every
        // field that equals checks also feeds the hash.
        return Integer.hashCode(this.systemId) + StringFormat.mixHash(this.generation, this.workSpecId.hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        return "SystemIdInfo(workSpecId=" + this.workSpecId + ", generation=" + this.generation + ", systemId=" + this.systemId + ')';
    }
}
