// Stand-in for NeoForge's IPayloadContext: the receiving side's context for a payload.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadContext {

    /** Runs the task on the main thread. */
    void enqueueWork(Runnable task);
}
