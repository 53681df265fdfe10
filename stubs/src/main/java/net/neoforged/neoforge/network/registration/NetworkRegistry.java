// Part of the stand-in for Minecraft and NeoForge in stubs/ (see README.md); not the game's code.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Stand-in for NeoForge's payload registry and the game's connection: each payload is written
 * through its stream codec into a buffer and read back, as it would cross the network, and the
 * copy goes to the handler registered for its direction on the receiving side.
 */
public final class NetworkRegistry {
    private static final Map<Identifier, Registration<?>> TO_SERVER = new HashMap<>();
    private static final Map<Identifier, Registration<?>> TO_CLIENT = new HashMap<>();
    /** The protocol version of each namespace; both sides must register under the same one. */
    private static final Map<String, String> VERSIONS = new HashMap<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(String version, boolean toServer, CustomPacketPayload.Type<T> type,
                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                         IPayloadHandler<T> handler) {
        String namespace = type.id().getNamespace();
        if (!VERSIONS.computeIfAbsent(namespace, key -> version).equals(version)) {
            // A client and server on different versions of a mod's protocol would not connect.
            throw new IllegalStateException("Protocol version mismatch for " + namespace + ": "
                    + VERSIONS.get(namespace) + " and " + version);
        }
        (toServer ? TO_SERVER : TO_CLIENT).put(type.id(), new Registration<>(codec, handler));
    }

    /** The protocol version a namespace's payloads are registered under, or null. */
    public static String version(String namespace) {
        return VERSIONS.get(namespace);
    }

    /** Delivers a payload to the receiving side, whose player is given. */
    public static void deliver(CustomPacketPayload payload, boolean toServer, Player receiver) {
        Registration<?> registration = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to the "
                    + (toServer ? "server" : "client"));
        }
        registration.deliver(payload, receiver);
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
                                                               IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload, Player receiver) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
            codec.encode(buffer, (T) payload);
            T received = codec.decode(buffer);
            handler.handle(received, new IPayloadContext() {
                @Override
                public Player player() {
                    return receiver;
                }

                @Override
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    // One thread is the main thread of both sides here.
                    task.run();
                    return CompletableFuture.completedFuture(null);
                }
            });
        }
    }
}
